/*
 * A fragment that shows the day's activity totals (steps, distance, calories, active minutes and
 * optionally heart rate) above a horizontally scrollable, zoomable chart, with all data and zoom
 * levels taken from the application object. onCreateView picks one of two layouts from a
 * preference, then InitComp binds the widgets and restores the chosen chart type, InitAction wires
 * the selector, zoom and scroll listeners, and DataReload fills the totals and the chart. Widget
 * references live in static fields shared by every instance of the fragment, so each method after
 * InitComp assumes they are bound. The selected chart type is kept in SharedPreferences under
 * "WristBand_Main_Memory_Chart_Type" so it survives a new view.
 */
package com.gardenia.aldi_project.watch20;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

public class GPS20_chart extends Fragment
{
    private static final String TAG = "GPS20_chart";
    /**
     * Static, so one inflated view is shared by all instances; onDestroyView clears it only when
     * it still belongs to the instance being destroyed.
     */
    private static View view;

    private static RelativeLayout Step_but;
    private static RelativeLayout Distance_but;
    private static RelativeLayout Burn_but;
    private static RelativeLayout Active_but;
    private static cs_button HR_but;

    private static TextView Step_Val;
    private static TextView Distance_Val;
    private static TextView Burn_Val;
    private static cs_TextView_Time_h_m Active_Val;
    private static TextView HeartRate_Val;
    private static TextView Distance_Unit;
    private static Horizontalscroll scroll;
    private static WristBand_zoomchart GraphView;

    private static SharedPreferences Prefs;
    private static Aldi_application Aldi_app;

    private static cs_button Zoom_in;
    private static cs_button Zoom_out;

    /**
     * Cached display strings that UpdateValue copies into the text views; DataReload and
     * SetDirectData rebuild them, and the failure paths reset them to zero.
     */
    private String Current_Step = "0";
    private String Current_Calories = "0";
    private String Current_Distance = "0.0";
    private int Current_Active = 0;

    /**
     * Factor applied to the raw distance before the same divide by 10,000,000 that the metric
     * branch uses, giving miles instead of kilometres.
     */
    private final double KmToMile = 0.6215040397762586;

    /**
     * These selector indices do not match the getDailyGraph indices: selector 1 (distance) loads
     * graph 2 and selector 2 (calorie) loads graph 1, while 0, 3 and 4 are the same.
     */
    private int TypeSelection = 0; //step,distance,calorie,active,hr
    private boolean InitGraph = true;

    /**
     * Set by DataReload from the application; the delayed scroll runnables branch on it.
     */
    private boolean Today = true;

    /**
     * Toggled by the extra button in the heart-rate layout and pushed straight into the chart.
     */
    private boolean smoothcurve = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Aldi_app = (Aldi_application) getActivity().getApplicationContext();
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

        Log.d(TAG, "0058 : what? " + Prefs.getBoolean("Writband_Display_HR_Setting", false));

        // The same preference chooses the layout here and decides below whether the curve toggle
        // is wired, so the two always agree for one view.
        if(!Prefs.getBoolean("Writband_Display_HR_Setting", false))
            view = inflater.inflate(R.layout.wb_chart, null);
        else
            view = inflater.inflate(R.layout.wb_chart_new, null);

        // InitComp must run first because InitAction and DataReload dereference the static widget
        // fields it assigns.
        InitComp();
        InitAction();
        DataReload();



        if(Prefs.getBoolean("Writband_Display_HR_Setting", false))
        {
            cs_button sc = (cs_button)view.findViewById(R.id.wb_chart_zoom_type);
            sc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    smoothcurve = !smoothcurve;
                    GraphView.setsmoothCurve(smoothcurve);

                }
            });
        }



        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // getView returns this instance's view; if another instance has since inflated a newer
        // view into the static field, that view and its widgets are left alone.
        if (view == getView())
        {
            view = null;
            Step_but = Distance_but = Burn_but = Active_but = null;
            HR_but = Zoom_in = Zoom_out = null;
            Step_Val = Distance_Val = Burn_Val = HeartRate_Val = Distance_Unit = null;
            Active_Val = null;
            scroll = null;
            GraphView = null;
        }
    }


    /**
     * Shows or hides the zoom button bar; when the layout has no such bar it returns quietly, and
     * any exception (for example a null view) is swallowed.
     */
    public void zoomControl(boolean show)
    {
        try{
            RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.wb_button_control_layout);
            if(rl == null) return;
            if(show)
                ((RelativeLayout) view.findViewById(R.id.wb_button_control_layout)).setVisibility(View.VISIBLE);
            else
                ((RelativeLayout) view.findViewById(R.id.wb_button_control_layout)).setVisibility(View.INVISIBLE);
        }catch (Exception ex){}
    }


    @Override
    public void onResume()
    {

        // When the fragment is detached, this returns before super.onResume and before touching
        // any widget.
        if (!isAdded()) return;
        if (getActivity() == null)
        {
            try
            {
                InitComp();
                InitAction();
            }catch (Exception ex){}
        }


        // post defers the scroll until after the pending layout pass, so the chart has a measured
        // width before the scroll position is applied.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.scrollTo(GraphView.ScrollLocation(), 0);
                InitGraph = true;
            }
        });


        super.onResume();
    }


    /**
     * Binds every widget into the static fields, then rebuilds the chart settings and the selector
     * highlight from the stored chart type, so that a fresh view shows the last chosen chart.
     */
    private void InitComp()
    {
        Log.d(TAG,"0118 : InitComp()");
        Step_but     = (RelativeLayout) view.findViewById(R.id.wb_chart_step_but);
        Distance_but = (RelativeLayout) view.findViewById(R.id.wb_chart_distance_but);
        Burn_but     = (RelativeLayout) view.findViewById(R.id.wb_chart_burn_but);
        Active_but   = (RelativeLayout) view.findViewById(R.id.wb_chart_vactive_but);
        HR_but       = (cs_button) view.findViewById(R.id.wb_chart_heartrate_but);

        Step_Val      = (TextView) view.findViewById(R.id.wb_chart_step_val);
        Distance_Val  = (TextView) view.findViewById(R.id.wb_chart_distance_val);
        Burn_Val      = (TextView) view.findViewById(R.id.wb_chart_burn_val);
        Active_Val    = (cs_TextView_Time_h_m) view.findViewById(R.id.wb_chart_vactive_val);
        HeartRate_Val = (TextView) view.findViewById(R.id.wb_chart_heartrate_val);

        Distance_Unit = (TextView) view.findViewById(R.id.wb_chart_distance_unit);

        scroll = (Horizontalscroll) view.findViewById(R.id.wb_chart_scroll);
        GraphView = (WristBand_zoomchart) view.findViewById(R.id.wb_chart_graph_zoom);

        Zoom_in  = (cs_button) view.findViewById(R.id.wb_chart_zoom_in);
        Zoom_out = (cs_button) view.findViewById(R.id.wb_chart_zoom_out);


        // The chart needs the screen width; the scroll clamp in InitAction uses the same display
        // width.
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        GraphView.SetScreenWidth(width);
        // Restores the last selector; the default 0 means steps when nothing has been stored yet.
        TypeSelection = Prefs.getInt("WristBand_Main_Memory_Chart_Type", 0);

        // Heart rate has its own zoom level kept by the application; every other type shares one
        // level, so switching between steps and calories keeps the same zoom.
        if(TypeSelection != 4)
        {
            Log.d(TAG, "0148 : TypeSelection | Zoom Level: " + TypeSelection + "|" + Aldi_app.GPS20_getZoomLevel());
            GraphView.SetZoomsize(Aldi_app.GPS20_getZoomLevel());
            zoomControl(true);
        }
        else
        {
            Log.d(TAG, "0152 : TypeSelection | Zoom Level: " + TypeSelection + "|" + Aldi_app.GPS20_getHRZoomLevel());
            zoomControl(true);
            GraphView.SetZoomsize(Aldi_app.GPS20_getHRZoomLevel());

        }

        Active_Val.set_h_m_MTextSize();


        // The distance unit label follows the metric setting, which defaults to metric when unset.
        if (Prefs.getBoolean("Setting_User_isMetric", true))
        {
            Distance_Unit.setText(getString(R.string.Unit_Km));
        }
        else
        {
            Distance_Unit.setText(getString(R.string.Unit_Mile));
        }

        //Button Color
        if (Prefs.getInt("WristBand_Main_Memory_Chart_Type", 0) == 0)
        {
            // The selected button gets the darker grey 221 and the others 238; a stored type
            // outside 0–4 matches no branch and leaves the colours and chart settings as the
            // layout inflated them.
            Step_but.setBackgroundColor(Color.rgb(221, 221, 221));
            Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
            Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
            Active_but.setBackgroundColor(Color.rgb(238, 238, 238));
            GraphView.SetUnitTitle(getString(R.string.WB_chart_count));
            // SetInteger is true for steps, active minutes and heart rate, and false for distance
            // and calories, which carry decimals.
            GraphView.SetInteger(true);
            GraphView.setisBarChart(true);
            HR_but.setBackgroundResource(R.drawable.btn_hr_log);

        }
        else if (Prefs.getInt("WristBand_Main_Memory_Chart_Type", 0) == 1)
        {
            Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
            Distance_but.setBackgroundColor(Color.rgb(221, 221, 221));
            Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
            Active_but.setBackgroundColor(Color.rgb(238, 238, 238));
            if (Prefs.getBoolean("Setting_User_isMetric", true))
                GraphView.SetUnitTitle(getString(R.string.Unit_Km));
            else
                GraphView.SetUnitTitle(getString(R.string.Unit_Mile));
            GraphView.SetInteger(false);
            GraphView.setisBarChart(true);
            HR_but.setBackgroundResource(R.drawable.btn_hr_log);
        }
        else if (Prefs.getInt("WristBand_Main_Memory_Chart_Type", 0) == 2)
        {
            Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
            Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
            Burn_but.setBackgroundColor(Color.rgb(221, 221, 221));
            Active_but.setBackgroundColor(Color.rgb(238, 238, 238));
            GraphView.SetUnitTitle(getString(R.string.Unit_KCalories));
            GraphView.SetInteger(false);
            GraphView.setisBarChart(true);
            HR_but.setBackgroundResource(R.drawable.btn_hr_log);

        }
        else if (Prefs.getInt("WristBand_Main_Memory_Chart_Type", 0) == 3)
        {
            Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
            Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
            Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
            Active_but.setBackgroundColor(Color.rgb(221, 221, 221));
            GraphView.SetUnitTitle(getString(R.string.Unit_min));
            GraphView.SetInteger(true);
            GraphView.setisBarChart(true);
            HR_but.setBackgroundResource(R.drawable.btn_hr_log);

        }
        else if (Prefs.getInt("WristBand_Main_Memory_Chart_Type", 0) == 4)
        {
            Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
            Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
            Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
            Active_but.setBackgroundColor(Color.rgb(238, 238, 238));
            GraphView.SetUnitTitle(getString(R.string.Unit_BPM));
            GraphView.SetInteger(true);
            // Heart rate is the only type drawn as a line chart; every other type is a bar chart.
            GraphView.setisBarChart(false);
            HR_but.setBackgroundResource(R.drawable.btn_hr_log_over);

        }



    }

    private void InitAction()
    {

   // Each selector listener repeats the same sequence: highlight, zoom level for its type, data
   // set, unit, integer flag, chart kind, then it stores the type and schedules a scroll.
   HR_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                HR_but.setBackgroundResource(R.drawable.btn_hr_log_over);
                Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
                Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
                Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
                Active_but.setBackgroundColor(Color.rgb(238, 238, 238));

                GraphView.SetUnitTitle(getString(R.string.Unit_BPM));
                // The heart-rate zoom level is applied before its data set so the chart lays out
                // the new points at that zoom.
                GraphView.SetZoomsize(Aldi_app.GPS20_getHRZoomLevel());
                GraphView.setisBarChart(false);
                GraphView.SetDataSet(Aldi_app.GPS20_getDailyGraph(4));
                GraphView.SetInteger(true);
                TypeSelection = 4;

                zoomControl(true);

                // commit writes synchronously, so a following InitComp on a new view reads the
                // type chosen here.
                Prefs.edit().putInt("WristBand_Main_Memory_Chart_Type", TypeSelection).commit();


                // The 100 ms delay gives the chart time to resize for the new data before the
                // scroll view moves to the chart's last scroll location.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The runnable can fire after the fragment is detached; these checks stop
                        // it from touching the static widgets in that case.
                        if (!GPS20_chart.this.isAdded()) return;
                        if (getActivity() == null) return;

                        if (Today)
                        {

                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        }
                        else
                        {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        }
                    }

                }, 100);
            }
        });

        Step_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                HR_but.setBackgroundResource(R.drawable.btn_hr_log);
                Step_but.setBackgroundColor(Color.rgb(221, 221, 221));
                Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
                Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
                Active_but.setBackgroundColor(Color.rgb(238, 238, 238));
                GraphView.SetZoomsize(Aldi_app.GPS20_getZoomLevel());
                GraphView.SetDataSet(Aldi_app.GPS20_getDailyGraph(0));
                GraphView.SetUnitTitle(getString(R.string.WB_chart_count));
                GraphView.SetInteger(true);
                TypeSelection = 0;

                zoomControl(true);

                Prefs.edit().putInt("WristBand_Main_Memory_Chart_Type", TypeSelection).commit();

                GraphView.setisBarChart(true);


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!GPS20_chart.this.isAdded()) return;
                        if (getActivity() == null) return;

                        if (Today)
                        {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        }
                        else
                        {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        }
                    }

                }, 100);
            }
        });

        Distance_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                HR_but.setBackgroundResource(R.drawable.btn_hr_log);
                Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
                Distance_but.setBackgroundColor(Color.rgb(221, 221, 221));
                Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
                Active_but.setBackgroundColor(Color.rgb(238, 238, 238));
                GraphView.SetZoomsize(Aldi_app.GPS20_getZoomLevel());
                // Distance is selector 1 but graph index 2, as in every other place that maps the
                // selector to a data set.
                GraphView.SetDataSet(Aldi_app.GPS20_getDailyGraph(2));

                if (Prefs.getBoolean("Setting_User_isMetric", true))
                    GraphView.SetUnitTitle(getString(R.string.Unit_Km));
                else
                    GraphView.SetUnitTitle(getString(R.string.Unit_Mile));

                GraphView.SetInteger(false);
                TypeSelection = 1;

                zoomControl(true);

                Prefs.edit().putInt("WristBand_Main_Memory_Chart_Type", TypeSelection).commit();

                GraphView.setisBarChart(true);


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!GPS20_chart.this.isAdded()) return;
                        if (getActivity() == null) return;

                        if (Today)
                        {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        }
                        else
                        {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        }
                    }

                }, 100);


            }
        });

        Burn_but.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                HR_but.setBackgroundResource(R.drawable.btn_hr_log);
                Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
                Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
                Burn_but.setBackgroundColor(Color.rgb(221, 221, 221));
                Active_but.setBackgroundColor(Color.rgb(238, 238, 238));
                GraphView.SetZoomsize(Aldi_app.GPS20_getZoomLevel());
                // Calories is selector 2 but graph index 1.
                GraphView.SetDataSet(Aldi_app.GPS20_getDailyGraph(1));
                GraphView.SetUnitTitle(getString(R.string.Unit_KCalories));
                GraphView.SetInteger(false);
                TypeSelection = 2;

                zoomControl(true);

                Prefs.edit().putInt("WristBand_Main_Memory_Chart_Type", TypeSelection).commit();

                GraphView.setisBarChart(true);


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!GPS20_chart.this.isAdded()) return;
                        if (getActivity() == null) return;

                        if (Today)
                        {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        }
                        else
                        {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        }
                    }

                }, 100);


            }
        });

        Active_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                HR_but.setBackgroundResource(R.drawable.btn_hr_log);
                Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
                Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
                Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
                Active_but.setBackgroundColor(Color.rgb(221, 221, 221));
                GraphView.SetZoomsize(Aldi_app.GPS20_getZoomLevel());
                GraphView.SetDataSet(Aldi_app.GPS20_getDailyGraph(3));
                GraphView.SetUnitTitle(getString(R.string.Unit_min));
                GraphView.SetInteger(true);
                TypeSelection = 3;

                zoomControl(true);

                Prefs.edit().putInt("WristBand_Main_Memory_Chart_Type", TypeSelection).commit();
                GraphView.setisBarChart(true);


                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!GPS20_chart.this.isAdded()) return;
                        if (getActivity() == null) return;

                        if (Today)
                        {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        }
                        else
                        {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        }
                    }

                }, 100);


            }
        });


        // Zoom in raises the level held by the application, reloads the daily data at that level
        // and then resets the chart data for the current type.
        Zoom_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TypeSelection != 4)
                {
                    // The shared zoom level is capped at 3 and the heart-rate level at 2; at the
                    // cap nothing changes, but the data set is still reapplied and the scroll
                    // still repositioned.
                    if (Aldi_app.GPS20_getZoomLevel() < 3)
                    {
                        Aldi_app.GPS20_ChangeZoomLevel(true);
                        Aldi_app.GPS20_LoadDailyData();
                        Log.d(TAG, "0449 : Zoom_in : TypeSelection|GPS20_getZoomLevel = " + TypeSelection + "|" + Aldi_app.GPS20_getZoomLevel());
                        GraphView.SetZoomsize(Aldi_app.GPS20_getZoomLevel());
                    }
                }
                else
                {
                    if (Aldi_app.GPS20_getHRZoomLevel() < 2)
                    {
                        Aldi_app.GPS20_ChangeZoomLevelHR(true);
                        Aldi_app.GPS20_LoadDailyData();
                        Log.d(TAG, "0457 : Zoom_in : TypeSelection|GPS20_getZoomLevel = " + TypeSelection + "|" + Aldi_app.GPS20_getZoomLevel());
                        GraphView.SetZoomsize(Aldi_app.GPS20_getHRZoomLevel());
                    }
                }

                // Runs even when the zoom did not change, so the chart always gets a fresh list
                // from the application.
                if (TypeSelection == 0)
                {
                    GraphView.SetDataSet(Aldi_app.GPS20_getDailyGraph(0));
                }
                else if (TypeSelection == 1)
                {
                    GraphView.SetDataSet(Aldi_app.GPS20_getDailyGraph(2));
                }
                else if (TypeSelection == 2)
                {
                    GraphView.SetDataSet(Aldi_app.GPS20_getDailyGraph(1));
                }
                else if (TypeSelection == 3)
                {
                    GraphView.SetDataSet(Aldi_app.GPS20_getDailyGraph(3));
                }
                else if (TypeSelection == 4)
                {
                    GraphView.SetDataSet(Aldi_app.GPS20_getDailyGraph(4));
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!GPS20_chart.this.isAdded()) return;
                        if (getActivity() == null) return;

                        if (Today)
                        {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        }
                        else
                        {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        }
                    }

                }, 100);


            }
        });

        // Mirror of zoom in; both zoom levels have a floor of 0.
        Zoom_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(TypeSelection != 4)
                {
                    // Example: at level 1 a tap moves to 0 and reloads; at level 0 the level stays
                    // and only the data set is reapplied.
                    if (Aldi_app.GPS20_getZoomLevel() > 0)
                    {
                        Aldi_app.GPS20_ChangeZoomLevel(false);
                        Aldi_app.GPS20_LoadDailyData();
                        Log.d(TAG, "0503 : Zoom_out : TypeSelection|GPS20_getZoomLevel = " + TypeSelection + "|" + Aldi_app.GPS20_getZoomLevel());
                        GraphView.SetZoomsize(Aldi_app.GPS20_getZoomLevel());
                    }

                }
                else
                {
                    if (Aldi_app.GPS20_getHRZoomLevel() > 0)
                    {
                        Aldi_app.GPS20_ChangeZoomLevelHR(false);
                        Aldi_app.GPS20_LoadDailyData();
                        Log.d(TAG, "0511 : Zoom_out : TypeSelection|GPS20_getZoomLevel = " + TypeSelection + "|" + Aldi_app.GPS20_getHRZoomLevel());
                        GraphView.SetZoomsize(Aldi_app.GPS20_getHRZoomLevel());
                    }
                }

                if (TypeSelection == 0)
                {
                    GraphView.SetDataSet(Aldi_app.GPS20_getDailyGraph(0));
                }
                else if (TypeSelection == 1)
                {
                    GraphView.SetDataSet(Aldi_app.GPS20_getDailyGraph(2));
                }
                else if (TypeSelection == 2)
                {
                    GraphView.SetDataSet(Aldi_app.GPS20_getDailyGraph(1));
                }
                else if (TypeSelection == 3)
                {
                    GraphView.SetDataSet(Aldi_app.GPS20_getDailyGraph(3));
                }
                else if (TypeSelection == 4)
                {
                    GraphView.SetDataSet(Aldi_app.GPS20_getDailyGraph(4));
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!GPS20_chart.this.isAdded()) return;
                        if (getActivity() == null) return;

                        if (Today)
                        {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        }
                        else
                        {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        }
                    }

                }, 100);

            }
        });

        // Keeps the chart's drawing offset in step with the scroll view and stops scrolling past
        // the chart's right edge.
        scroll.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener()
        {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt)
            {
                if (!GPS20_chart.this.isAdded()) return;
                if (getActivity() == null) return;

                // The chart is told the current scroll position so it can draw for the visible
                // range.
                GraphView.SetXOffset(scroll.getScrollX());

                // Example: a chart 2000 px wide on a 1080 px screen gives 2000 + 20 − 1080 = 940,
                // so a scroll to 950 is pulled back to 940.
                int limit = GraphView.GetMaxWidth() + 20 - getActivity().getWindowManager().getDefaultDisplay().getWidth();

                if (scroll.getScrollX() >= limit)
                {
                    scroll.setScrollX(limit);
                }
            }
        });
    }

    /**
     * Copies the cached strings into the value views; the active minutes go through
     * setTotalMinute, which takes a whole-minute count.
     */
    private void UpdateValue()
    {
        Step_Val.setText(Current_Step);
        Distance_Val.setText(Current_Distance);
        Burn_Val.setText(Current_Calories);
        Active_Val.setTotalMinute(Current_Active);
    }

    /**
     * Refreshes the totals and the chart from the application's daily summary and graph data in
     * three guarded steps, each with its own failure handling.
     */
    public void DataReload()
    {
        Log.d(TAG, "0559 : DataReload()");
        HashMap<String, Integer> DailySummary;
        try
        {
            // Resets the stored current calories to 0 on every reload; apply writes in the
            // background.
            Prefs.edit().putInt("Device_Current_Data_Calories", 0).apply();

            Today = Aldi_app.GPS20_isToday();

            DailySummary = Aldi_app.GPS20_getDailySummary(true);
            Log.d(TAG, "0568 : DataReload() : DailySummary.size = " + DailySummary.size());
            // An empty summary clears both the totals and the chart and ends the reload, so the
            // graph step below does not run.
            if (DailySummary.size() <= 0)
            {
                Log.d("DebugMessage", "Clear Current Data 7");
                Current_Step = "0";
                Current_Calories = "0";
                Current_Distance = "0.0";
                Current_Active = 0;

                GraphView.SetDataSet(new ArrayList<>());
                GraphView.SetInteger(true);
                UpdateValue();
                return;
            }
        } catch (Exception ex)
        {
            // A failure here returns without changing the display, for example when the
            // application or preferences are null.
            return;
        }

        try
        {
            // Each get is unboxed to int, so a missing key throws a NullPointerException and lands
            // in the catch below, which shows zeros.
            int Step = DailySummary.get("Summary_Step");
            // Integer division: a stored value of 12,345 shows as 123.
            int Calories = DailySummary.get("Summary_Calories") / 100;
            int Distance = DailySummary.get("Summary_Distance");
            Current_Active = DailySummary.get("Summary_Active_Minute");
            // Truncates to a multiple of 100,000, which is one hundredth after the divide by
            // 10,000,000; e.g. 12,345,678 becomes 12,300,000 and then 1.23.
            Distance = (Distance / 100000) * 100000;

            // "0.00" with RoundingMode.DOWN truncates instead of rounding, and this DecimalFormat
            // uses the default locale's decimal separator.
            DecimalFormat   twoDForm = new DecimalFormat("0.00");
            twoDForm.setRoundingMode(RoundingMode.DOWN);

            Current_Step = String.valueOf(Step);
            Current_Calories = String.valueOf(Calories);

            if (Prefs.getBoolean("Setting_User_isMetric", true))
            {
                double DistanceInKm = ((double) Distance) / 10000000d;
                Current_Distance = twoDForm.format(DistanceInKm);
            }
            else
            {
                double DistanceInMile = ((double) Distance * KmToMile) / 10000000d;
                // The mile value uses String.format with Locale.US, so it always has a dot and
                // rounds half up; e.g. 12,300,000 × KmToMile / 10,000,000 ≈ 0.7644, shown as
                // "0.76".
                Current_Distance = String.format(Locale.US, "%.2f", DistanceInMile);
            }

            UpdateValue();
        }
        catch (Exception ex)
        {
            // Falls back to zeros; if even that fails, for example because the widgets were
            // cleared, the reload stops before the graph step.
            try
            {
                ex.printStackTrace();
                Log.d(TAG, "0592 : Clear Current Data 6");

                Current_Step = "0";
                Current_Calories = "0";
                Current_Distance = "0.0";
                Current_Active = 0;
                UpdateValue();
            }
            catch (Exception ex2)
            {
                return;
            }
        }

        try
        {
            // The graph step always runs after a non-empty summary, even when the totals fell back
            // to zeros.
            if(TypeSelection != 4)
            {
                Log.d(TAG, "0613 : DataReload()_5 : TypeSelection = " + TypeSelection + "|" + Aldi_app.GPS20_getZoomLevel());
                GraphView.SetZoomsize(Aldi_app.GPS20_getZoomLevel());
            }
            else
            {
                Log.d(TAG, "0616 : DataReload()_5 : TypeSelection = " + TypeSelection + "|" + Aldi_app.GPS20_getHRZoomLevel());
                GraphView.SetZoomsize(Aldi_app.GPS20_getHRZoomLevel());
            }


            Log.d(TAG, "0615 : DataReload()_6");
            // Same selector-to-graph mapping as the selector and zoom listeners: 1 loads graph 2
            // and 2 loads graph 1.
            if (TypeSelection == 0)
            {
                GraphView.SetDataSet(Aldi_app.GPS20_getDailyGraph(0));
            }
            else if (TypeSelection == 1)
            {
                GraphView.SetDataSet(Aldi_app.GPS20_getDailyGraph(2));
            }
            else if (TypeSelection == 2)
            {
                GraphView.SetDataSet(Aldi_app.GPS20_getDailyGraph(1));
            }
            else if (TypeSelection == 3)
            {
                GraphView.SetDataSet(Aldi_app.GPS20_getDailyGraph(3));
            }
            else if (TypeSelection == 4)
            {
                GraphView.SetDataSet(Aldi_app.GPS20_getDailyGraph(4));
            }


            // A shorter 20 ms delay than the listeners' 100 ms before the scroll view moves to the
            // chart's last scroll location.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!GPS20_chart.this.isAdded()) return;
                    if (getActivity() == null) return;

                    if (Today)
                    {
                        scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                    }
                    else
                    {
                        scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                    }
                }

            }, 20);

        } catch (Exception ex)
        {
            // Failures while refreshing the graph are ignored.
        }


    }

    /**
     * Pushes live values straight into the totals without touching the chart; the distance follows
     * the same truncation and unit rules as DataReload.
     */
    public void SetDirectData(int step, int calories, double distance, int active, int heart_rate)
    {
        try
        {

    // Casting to int truncates toward zero before the rounding down to a multiple of 100,000; e.g.
    // 5,678,901.7 becomes 5,600,000, shown as 0.56 km.
    distance = (((int) distance) / 100000) * 100000;


            DecimalFormat   twoDForm = new DecimalFormat("0.00");
            twoDForm.setRoundingMode(RoundingMode.DOWN);

            Current_Step = String.valueOf(step);
            // Calories are shown as passed, without the division by 100 that DataReload applies to
            // the summary value.
            Current_Calories = String.valueOf(calories);
            Current_Active = active;

            if (Prefs.getBoolean("Setting_User_isMetric", true))
            {
                double DistanceInKm = distance / 10000000d;
                Current_Distance = twoDForm.format(DistanceInKm);
            }
            else
            {
                double DistanceInMile = (distance * KmToMile) / 10000000d;
                Current_Distance = String.format( Locale.US, "%.2f", DistanceInMile);
            }

            // Heart rate is written only when the heart-rate display setting is on, the same
            // setting that picks the layout in onCreateView.
            if(Prefs.getBoolean("Writband_Display_HR_Setting", false))
            {
                HeartRate_Val.setText(String.valueOf(heart_rate));
            }

            UpdateValue();

        } catch (Exception ex)
        {
            ex.printStackTrace();
            Log.d("DebugMessage", "Clear Current Data 8");
            Current_Step = "0";
            Current_Calories = "0";
            Current_Distance = "0.0";
            Current_Active = 0;
            // The same zero fallback as DataReload, applied if formatting or any widget update
            // throws.
            UpdateValue();
        }


    }




}
