/*
 * Shows the day's step, distance, calorie and heart-rate totals above a horizontally scrollable
 * chart of one chosen metric. The hosting activity is cast to AT_Fragmentactivity and supplies
 * both the totals and the per-record series. onCreateView runs InitComp, InitAction and DataReload
 * in that order, and the chosen metric is kept in the shared preference key
 * ACTIVITY_TRACKER_CHART_TYPE as a GraphType ordinal. Each metric button swaps the chart's data
 * set, unit title and bar/line mode, saves its choice, then posts a delayed scroll. getGraphData
 * turns the host's records into maps keyed "Data_Number_Bar" (slot) and "Data_Value" (height) for
 * the chart.
 */
package com.gardenia.aldi_project.activitytracker.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.activitytracker.view.model.ActivityData;
import com.gardenia.aldi_project.activitytracker.view.model.HeartRateData;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.graphview.ActivityTrackerBarChart;
import com.gardenia.aldi_project.ulity.Horizontalscroll;
import com.gardenia.aldi_project.ulity.cs_button;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class AT_chart extends Fragment {
    private View view;
    private String Current_Step = "0";
    private String Current_Calories = "0";
    private String Current_Distance = "0.0";
    private int currentHeartRate = 0;
    /**
     * Applied only when Setting_User_isMetric is false, to turn kilometre values into miles; for
     * example 2.0 km becomes about 1.2427, shown as "1.24".
     */
    private final double KmToMile = 0.621371192237334;
    private boolean InitGraph = true;
    private boolean Today = true;
    private Context mContext;

    private RelativeLayout Step_but;
    private RelativeLayout Distance_but;
    private RelativeLayout Burn_but;
    private RelativeLayout HeartRate_but;
    private TextView Burn_Val;
    private TextView Step_Val;
    private TextView Distance_Val;
    private TextView HeartRate_Val;
    private TextView Distance_Unit;
    /**
     * Static, so every instance shares it; it is reassigned in each onCreateView, and every method
     * that reads a setting needs onCreateView to have run first.
     */
    private static SharedPreferences Prefs;
    private ActivityTrackerBarChart GraphView;
    private Horizontalscroll scroll;
    private static Aldi_application Aldi_app;

    private cs_button Zoom_in;
    private cs_button Zoom_out;

    /**
     * Holds a GraphType ordinal; InitComp overwrites it from preferences, and DataReload picks
     * which series to chart by comparing against each ordinal.
     */
    private int TypeSelection = GraphType.STEP.ordinal();
    /**
     * Flipped by the zoom-type button and passed straight to the chart, so each click toggles the
     * curve style.
     */
    private boolean smoothcurve = true;

    public enum GraphType {
        STEP, DISTANCE, CALORIES, HEART_RATE
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getActivity() must be non-null here; the application context is cast to Aldi_application
        // and stored in a static field.
        Aldi_app = (Aldi_application) getActivity().getApplicationContext();
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        mContext = getActivity();

        Log.d("DebugMessage","what? "+Prefs.getBoolean("Writband_Display_HR_Setting", false));

        // Inflated with no parent, so the layout's root params are not resolved against a
        // container.
        view = inflater.inflate(R.layout.at_chart, null);

        // Order matters: InitComp finds the views and reads the saved chart type that InitAction's
        // listeners and DataReload's chart selection both depend on.
        InitComp();
        InitAction();
        DataReload();

        // The smooth-curve toggle is wired only when the heart-rate display setting is on;
        // otherwise the button keeps no listener from this code.
        if(Prefs.getBoolean("Writband_Display_HR_Setting", false)){
            cs_button balancedButton = view.findViewById(R.id.wb_chart_zoom_type);
            balancedButton.setOnClickListener(new View.OnClickListener() {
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
    public void onResume() {
        if (!isAdded()) return;
        if (getActivity() == null) {
            try {
                InitComp();
                InitAction();
            } catch (Exception ignored) {

            }
        }
        // Posting defers the scroll until after the queued layout pass, so ScrollLocation reads a
        // graph that has been measured.
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.scrollTo(GraphView.ScrollLocation(), 0);
                InitGraph = true;
            }
        });

        super.onResume();
    }

    private void InitComp() {
        Step_but = (RelativeLayout) view.findViewById(R.id.wb_chart_step_but);
        Distance_but = (RelativeLayout) view.findViewById(R.id.wb_chart_distance_but);
        Burn_but = (RelativeLayout) view.findViewById(R.id.wb_chart_burn_but);
        HeartRate_but = (RelativeLayout) view.findViewById(R.id.wb_chart_heartrate_but);
        Step_Val = (TextView) view.findViewById(R.id.wb_chart_step_val);
        Distance_Val = (TextView) view.findViewById(R.id.wb_chart_distance_val);
        Burn_Val = (TextView) view.findViewById(R.id.wb_chart_burn_val);
        HeartRate_Val = (TextView) view.findViewById(R.id.wb_chart_heartrate_val);
        Distance_Unit = (TextView) view.findViewById(R.id.wb_chart_distance_unit);
        scroll = (Horizontalscroll) view.findViewById(R.id.wb_chart_scroll);
        GraphView = (ActivityTrackerBarChart) view.findViewById(R.id.wb_chart_graph_zoom);

        Zoom_in = (cs_button) view.findViewById(R.id.wb_chart_zoom_in);
        Zoom_out = (cs_button) view.findViewById(R.id.wb_chart_zoom_out);

        // The chart receives the full display width in pixels, which the scroll clamp in
        // InitAction also subtracts.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        GraphView.SetScreenWidth(dm.widthPixels);

        // A missing key gives 0, which is GraphType.STEP's ordinal.
        TypeSelection = Prefs.getInt("ACTIVITY_TRACKER_CHART_TYPE", 0);

        RelativeLayout Wb_button_control_layout = (RelativeLayout) view.findViewById(R.id.wb_button_control_layout);
        Wb_button_control_layout.setVisibility(View.INVISIBLE);

        if (Prefs.getBoolean("Setting_User_isMetric", true)) {
            Distance_Unit.setText(getString(R.string.Unit_Km));
        } else {
            Distance_Unit.setText(getString(R.string.Unit_Mile));
        }

        // Each branch highlights the selected button with the darker grey (221) and sets the
        // others to the lighter grey (238), then sets unit title, integer mode and bar/line mode.
        // A stored value outside 0–3 matches no branch and leaves all four untouched.
        if (Prefs.getInt("ACTIVITY_TRACKER_CHART_TYPE", 0) == GraphType.STEP.ordinal()) {
            Step_but.setBackgroundColor(Color.rgb(221, 221, 221));
            Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
            Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
            HeartRate_but.setBackgroundColor(Color.rgb(238, 238, 238));

            GraphView.SetUnitTitle(getString(R.string.WB_chart_count));
            GraphView.SetInteger(true);
            GraphView.setisBarChart(true);
        } else if (Prefs.getInt("ACTIVITY_TRACKER_CHART_TYPE", 0) == GraphType.DISTANCE.ordinal()) {
            Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
            Distance_but.setBackgroundColor(Color.rgb(221, 221, 221));
            Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
            HeartRate_but.setBackgroundColor(Color.rgb(238, 238, 238));

            if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                GraphView.SetUnitTitle(getString(R.string.Unit_Km));
            } else {
                GraphView.SetUnitTitle(getString(R.string.Unit_Mile));
            }
            GraphView.SetInteger(false);
            GraphView.setisBarChart(true);
        } else if (Prefs.getInt("ACTIVITY_TRACKER_CHART_TYPE", 0) == GraphType.CALORIES.ordinal()) {
            Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
            Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
            Burn_but.setBackgroundColor(Color.rgb(221, 221, 221));
            HeartRate_but.setBackgroundColor(Color.rgb(238, 238, 238));

            GraphView.SetUnitTitle(getString(R.string.Unit_KCalories));
            GraphView.SetInteger(false);
            GraphView.setisBarChart(true);
        } else if (Prefs.getInt("ACTIVITY_TRACKER_CHART_TYPE", 0) == GraphType.HEART_RATE.ordinal()) {
            Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
            Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
            Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
            HeartRate_but.setBackgroundColor(Color.rgb(221, 221, 221));

            // Heart rate is the only type drawn as a line (setisBarChart false) and shows whole
            // numbers.
            GraphView.SetUnitTitle(getString(R.string.Unit_BPM));
            GraphView.SetInteger(true);
            GraphView.setisBarChart(false);
        }
    }

    private void InitAction() {
        // Each of the four button handlers follows the same pattern: recolour, load that type's
        // data set and unit, store the ordinal in both TypeSelection and preferences, then scroll
        // after 100 ms.
        HeartRate_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
                Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
                Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
                HeartRate_but.setBackgroundColor(Color.rgb(221, 221, 221));

                GraphView.SetUnitTitle(getString(R.string.Unit_BPM));
                GraphView.setisBarChart(false);
                GraphView.SetDataSet(getGraphData(GraphType.HEART_RATE));
                GraphView.SetInteger(true);
                TypeSelection = GraphType.HEART_RATE.ordinal();
                // commit() writes synchronously, so the new type is stored before the handler
                // returns.
                Prefs.edit().putInt("ACTIVITY_TRACKER_CHART_TYPE", GraphType.HEART_RATE.ordinal()).commit();

                // The 100 ms delay lets the chart take the new data set before reading
                // LastScrollLocation; the guards skip the scroll if the fragment was detached
                // meanwhile.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        if (getActivity() == null) return;

                        if (Today) {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        } else {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        }
                    }
                }, 100);

            }
        });
        Step_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Step_but.setBackgroundColor(Color.rgb(221, 221, 221));
                Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
                Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
                HeartRate_but.setBackgroundColor(Color.rgb(238, 238, 238));

                GraphView.SetDataSet(getGraphData(GraphType.STEP));
                GraphView.SetUnitTitle(getString(R.string.WB_chart_count));
                GraphView.SetInteger(true);
                TypeSelection = GraphType.STEP.ordinal();
                Prefs.edit().putInt("ACTIVITY_TRACKER_CHART_TYPE", GraphType.STEP.ordinal()).commit();
                GraphView.setisBarChart(true);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        if (getActivity() == null) return;

                        if (Today) {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        } else {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        }
                    }
                }, 100);

            }
        });
        Distance_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
                Distance_but.setBackgroundColor(Color.rgb(221, 221, 221));
                Burn_but.setBackgroundColor(Color.rgb(238, 238, 238));
                HeartRate_but.setBackgroundColor(Color.rgb(238, 238, 238));

                GraphView.SetDataSet(getGraphData(GraphType.DISTANCE));

                if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                    GraphView.SetUnitTitle(getString(R.string.Unit_Km));
                } else {
                    GraphView.SetUnitTitle(getString(R.string.Unit_Mile));
                }
                GraphView.SetInteger(false);
                TypeSelection = GraphType.DISTANCE.ordinal();
                Prefs.edit().putInt("ACTIVITY_TRACKER_CHART_TYPE", GraphType.DISTANCE.ordinal()).commit();
                GraphView.setisBarChart(true);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        if (getActivity() == null) return;

                        if (Today) {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        } else {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        }
                    }
                }, 100);
            }
        });
        Burn_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Step_but.setBackgroundColor(Color.rgb(238, 238, 238));
                Distance_but.setBackgroundColor(Color.rgb(238, 238, 238));
                Burn_but.setBackgroundColor(Color.rgb(221, 221, 221));
                HeartRate_but.setBackgroundColor(Color.rgb(238, 238, 238));

                GraphView.SetDataSet(getGraphData(GraphType.CALORIES));
                GraphView.SetUnitTitle(getString(R.string.Unit_KCalories));
                GraphView.SetInteger(false);
                TypeSelection = GraphType.CALORIES.ordinal();
                Prefs.edit().putInt("ACTIVITY_TRACKER_CHART_TYPE", GraphType.CALORIES.ordinal()).commit();
                GraphView.setisBarChart(true);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        if (getActivity() == null) return;

                        if (Today) {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        } else {
                            scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                        }
                    }
                }, 100);
            }
        });

        // Keeps the chart's X offset in step with the scroll position and stops scrolling past the
        // graph's right edge.
        scroll.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener() {
            @Override
            public void onScrollChanged(int Left, int Top, int oldl, int oldt) {
                if (!isAdded()) return;
                if (getActivity() == null) return;

                GraphView.SetXOffset(scroll.getScrollX());
                // Furthest allowed scroll is the graph width plus a 20 px margin minus the display
                // width; for a 3000 px graph on a 1080 px display that is 1940, so a scrollX of
                // 2000 is pulled back to 1940.
                int ScrollSize = GraphView.GetMaxWidth() + 20 - getActivity().getWindowManager().getDefaultDisplay().getWidth();
                if (scroll.getScrollX() >= ScrollSize) {
                    scroll.setScrollX(ScrollSize);
                }
            }
        });
    }

    /**
     * Copies the cached strings into the labels; heart rate comes live from the host and shows
     * "---" when it returns null.
     */
    private void UpdateValue() {
        Step_Val.setText(Current_Step);
        Distance_Val.setText(Current_Distance);
        Burn_Val.setText(Current_Calories);

        // mContext must be the AT_Fragmentactivity host, or the cast throws ClassCastException.
        HeartRateData heartRateData = ((AT_Fragmentactivity) mContext).getHeartRate();
        HeartRate_Val.setText(heartRateData != null ? String.valueOf(heartRateData.getHeartRate()) : "---");
    }

    /**
     * Refreshes the totals, then rebuilds the chart for the current TypeSelection. If reading
     * totals fails, the labels are reset to zeros; if even that reset fails, the method returns
     * without touching the chart.
     */
    public void DataReload() {
        try {

            int steps = ((AT_Fragmentactivity) mContext).getSteps();
            int calories = ((AT_Fragmentactivity) mContext).getCalories();
            float distance = ((AT_Fragmentactivity) mContext).getDistance();

            // DOWN truncates instead of rounding: 1.239 km is shown as "1.23". The pattern is
            // locale-sensitive, so some locales use a comma separator.
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.DOWN);
            Current_Step = String.valueOf(steps);
            Current_Calories = String.valueOf(calories);
            if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                Current_Distance = df.format(distance);
            } else {
                Current_Distance = df.format(distance * KmToMile);
            }
            UpdateValue();
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
                Log.d("DebugMessage", "Clear Current Data 6");
                Current_Step = "0";
                Current_Calories = "0";
                Current_Distance = "0.0";
                currentHeartRate = 0;
                UpdateValue();
            } catch (Exception ex2) {
                return;
            }
        }
        try {
            // Only the series matching TypeSelection is rebuilt; an ordinal outside the four types
            // leaves the chart's data set as it was.
            if (TypeSelection == GraphType.STEP.ordinal()) {
                GraphView.SetDataSet(getGraphData(GraphType.STEP));
            } else if (TypeSelection == GraphType.DISTANCE.ordinal()) {
                GraphView.SetDataSet(getGraphData(GraphType.DISTANCE));
            } else if (TypeSelection == GraphType.CALORIES.ordinal()) {
                GraphView.SetDataSet(getGraphData(GraphType.CALORIES));
            } else if (TypeSelection == GraphType.HEART_RATE.ordinal()) {
                GraphView.SetDataSet(getGraphData(GraphType.HEART_RATE));
            }
            // A shorter 20 ms delay than the button handlers before scrolling to the chart's last
            // location.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) return;
                    if (getActivity() == null) return;

                    if (Today) {
                        scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                    } else {
                        scroll.scrollTo(GraphView.LastScrollLocation(), 0);
                    }
                }
            }, 20);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("DebugMessage", "Graph data reload failed");
        }
    }

    /**
     * Lets the caller push totals directly instead of reading them from the host; distance is
     * taken in kilometres and formatted the same way as in DataReload for metric.
     */
    public void SetDirectData(int steps, int calories, double distance) {
        try {
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.DOWN);
            Current_Step = String.valueOf(steps);
            Current_Calories = String.valueOf(calories);
            if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                Current_Distance = df.format(distance);
            } else {
                // The imperial branch formats with Locale.US and %.2f, which rounds half-up, so
                // 1.247 miles gives "1.25" here but "1.24" through the DecimalFormat path.
                Current_Distance = String.format(Locale.US, "%.2f", (distance * KmToMile));
            }
            if(Prefs.getBoolean("Writband_Display_HR_Setting", false)){
                // UpdateValue, called next, sets HeartRate_Val again from the host's heart rate or
                // "---".
                HeartRate_Val.setText(getString(R.string.Chest_main_title_HeartRate_s));
            }
            UpdateValue();
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("DebugMessage", "Clear Current Data 8");
            Current_Step = "0";
            Current_Calories = "0";
            Current_Distance = "0.0";
            currentHeartRate = 0;
            UpdateValue();
        }
    }

    /**
     * Builds one map per host record with a slot index and a bar height. An empty host list gives
     * an empty list.
     */
    private ArrayList<HashMap<String, Object>> getGraphData(GraphType graphType) {
        ArrayList<HashMap<String, Object>> graphValues = new ArrayList<HashMap<String, Object>>();

        if (graphType == GraphType.HEART_RATE) {
            for (HeartRateData hr : ((AT_Fragmentactivity) mContext).getHeartRateData()) {
                HashMap<String, Object> maps = new HashMap<String, Object>();
                // Heart-rate points go into half-hour slots 0–47 by integer division: 14:45 gives
                // 14*2 + 45/30 = 28 + 1 = 29.
                maps.put("Data_Number_Bar", hr.getHour()  * 2 + (hr.getMinute() / 30));
                maps.put("Data_Value", hr.getHeartRate());
                graphValues.add(maps);
            }
        } else {
            // Activity records are read as running totals, so each bar is the rise since the
            // previous record; starting at 0 makes the first bar equal the first total.
            int lastValue = 0;

            for (ActivityData activityData : ((AT_Fragmentactivity) mContext).getActivityData()) {
                int compareValue = 0;

                // fractional values are scaled by 100 and kept as integers
                if(graphType == GraphType.DISTANCE) {
                    double distanceValue = activityData.getDistance();
                    if (!Prefs.getBoolean("Setting_User_isMetric", true)) {
                        distanceValue = distanceValue * KmToMile;
                    }
                    // Distance 1.234 km becomes 123, with the fraction past two decimals dropped
                    // by the int cast; in imperial mode the miles value is scaled instead.
                    compareValue = (int) (distanceValue * 100);
                } else if (graphType == GraphType.CALORIES) {
                    compareValue = (int) (activityData.getCalories() * 100);
                } else {
                    compareValue = activityData.getSteps();
                }

                // Totals 100, 250, 240 give bars 100, 150 and 0: a drop is clamped to zero, and
                // lastValue still moves to 240 so the next rise is measured from there.
                int tempValue = compareValue - lastValue;
                HashMap<String,Object> maps = new HashMap<String, Object>();
                // Activity bars use only even slots (hour*2), so each record sits at the start of
                // its hour on the same 48-slot axis as heart rate.
                maps.put("Data_Number_Bar", activityData.getHour() * 2);
                maps.put("Data_Value", tempValue <= 0 ? 0 : tempValue);
                graphValues.add(maps);
                lastValue = compareValue;
            }
        }

        return graphValues;
    }
}
