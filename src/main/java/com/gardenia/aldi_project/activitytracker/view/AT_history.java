/*
 * Shows a history screen of activity-tracker data as a bar chart with daily averages below it, for
 * one week, one month or one year at a time. onCreateView inflates the layout, binds the widgets
 * into fields, wires the listeners and calls LoadData. Two fields pick what is shown:
 * GraphType (week, month or year) and Activity_Type (the metric). Each period has its own Calendar
 * that marks the date being browsed. Tab clicks, the metric picker, and the host's calls to
 * Main_ArrowDate, Main_Calendar and RefreshData all end in LoadData. LoadData queries
 * ActivityDatabaseHandler, turns the rows into lists of bar maps, fills the summary labels, feeds
 * the visible chart, and finally pushes a header string to the host activity through SetTitle.
 */
package com.gardenia.aldi_project.activitytracker.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.activitytracker.view.model.ActivityData;
import com.gardenia.aldi_project.activitytracker.view.model.HeartRateData;
import com.gardenia.aldi_project.activitytracker.view.model.SleepData;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.database.ActivityDatabaseHandler;
import com.gardenia.aldi_project.graphview.ActivityTracker_history_Month;
import com.gardenia.aldi_project.graphview.ActivityTracker_history_Year;
import com.gardenia.aldi_project.graphview.WristBand_history_Week;
import com.gardenia.aldi_project.ulity.Horizontalscroll;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The widget, Application and SharedPreferences references below belong to each instance of this
 * fragment and point at the view that instance inflated.
 */
public class AT_history extends Fragment {
    // UI reference
    private Context mContext;
    /**
     * Root of the inflated layout; InitComp looks up every child widget from it, so it must be
     * assigned before InitComp runs.
     */
    private View view;

    /**
     * Tab images whose backgrounds LoadData swaps as a set (tab_1on_*, tab_2on_* or tab_3on_*) so
     * that the selected period is highlighted.
     */
    private ImageView Tab_Week;
    private ImageView Tab_Month;
    private ImageView Tab_Year;

    /**
     * Scroll containers wrapping the three charts; their scroll listeners forward the horizontal
     * offset to the chart inside.
     */
    private Horizontalscroll Chart_scroll_week;
    private Horizontalscroll Chart_scroll_month;
    private Horizontalscroll Chart_scroll_year;

    /**
     * Label that names the selected metric followed by a ▼ marker; tapping it opens the metric
     * picker dialog built in InitAction.
     */
    private TextView TypeString;

    /**
     * Only one of these three charts is visible at a time; Display_Graph sets the visibility of
     * each chart and its scroll container together.
     */
    private WristBand_history_Week Chart_graph_week;
    private ActivityTracker_history_Month Chart_graph_month;
    private ActivityTracker_history_Year Chart_graph_year;

    /**
     * Heading and period text above the summary values; LoadData rewrites both on every load.
     */
    private TextView Average_Title;
    private TextView Average_Date;

    /**
     * Summary values for the loaded period. Distance_val is bound to the wb_history_step_active
     * id, and DisCal_title shows the unit string next to the distance value.
     */
    private TextView Step_val;
    private TextView Distance_val;
    private TextView Calories_val;
    private TextView Sleep_val;
    private TextView Deep_val;
    private TextView DisCal_title;

    // System
    private Aldi_application Aldi_app;
    /**
     * Preference store for keys such as Setting_User_isMetric, Setting_User_is_DDMMYY,
     * Setting_User_is_Monday_First and WristBand_History_Activity_Type. onCreateView opens it
     * before InitComp, which reads from it.
     */
    private SharedPreferences Prefs;

    // Data
    private int ScreenWidth = 0;
    /**
     * Values 0 to 4 match both the order of the metric picker entries and the if-chains in
     * LoadData. Any other value fills the summary labels but hands no series to a chart. The value
     * is persisted under WristBand_History_Activity_Type.
     */
    private int Activity_Type = 0; // Step, Distance, Calories, Sleep, HeartRate
    /**
     * 0 = week, 1 = month, 2 = year. Only the tab listeners change it and it is never persisted,
     * so each newly created view starts on the week view.
     */
    private int GraphType = 0; // Week, Month, Year
    /**
     * Each period keeps its own cursor, so switching tabs returns to where that period was left.
     * All three start at the current instant, and under Locale.US the first day of the week is
     * Sunday.
     */
    private Calendar Week_Calendar = Calendar.getInstance(Locale.US);
    private Calendar Month_Calendar = Calendar.getInstance(Locale.US);
    private Calendar Year_Calendar = Calendar.getInstance(Locale.US);

    /**
     * The order of steps matters. Prefs must be loaded before InitComp reads settings, InitComp
     * must bind the widgets before InitAction attaches listeners to them, and LoadData needs both.
     * Inflating with a null parent means the root view gets no layout params from the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Load UI
        view = inflater.inflate(R.layout.at_history, null);
        // Load Application / Pref / Context
        mContext = getActivity();
        // The cast assumes the application object is an Aldi_application; any other Application
        // class throws ClassCastException here.
        Aldi_app = (Aldi_application) mContext.getApplicationContext();
        // The preference file name comes from a string resource, so every screen that uses the
        // same resource shares these settings.
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        // Load function
        InitComp();
        InitAction();
        LoadData(GraphType);
        return view;
    }

    /**
     * Moves the active period's cursor one unit forward (Next true) or back, then reloads. For
     * example, a week cursor on the 12th moves to the 19th, and LoadData snaps it to that week's
     * start. Calendar.add clamps the day, so a month cursor on the 31st that steps to a 30-day
     * month lands on the 30th. Only the cursor of the current GraphType changes.
     */
    public void Main_ArrowDate(boolean Next) {
        // Progress Date
        if (GraphType == 0) {
            if (Next) {
                Week_Calendar.add(Calendar.DAY_OF_YEAR, 7);
            } else {
                Week_Calendar.add(Calendar.DAY_OF_YEAR, -7);
            }
        } else if (GraphType == 1) {
            if (Next) {
                Month_Calendar.add(Calendar.MONTH, 1);
            } else {
                Month_Calendar.add(Calendar.MONTH, -1);
            }
        } else if (GraphType == 2) {
            if (Next) {
                Year_Calendar.add(Calendar.YEAR, 1);
            } else {
                Year_Calendar.add(Calendar.YEAR, -1);
            }
        }
        // Update History
        LoadData(GraphType);
    }

    /**
     * Opens a date picker for the current period. The week view gets a full date picker capped at
     * today, so future days cannot be chosen. Month and year views use the trimmed dialogs below,
     * which have no upper limit.
     */
    public void Main_Calendar() {
        if (GraphType == 0) {
            Calendar maxDate_c = Calendar.getInstance();
            // The dialog opens on the week cursor's year, month and day and reports the choice
            // through week_datepicker.
            DatePickerDialog Cal_Dialog = new DatePickerDialog(mContext, week_datepicker, Week_Calendar.get(Calendar.YEAR), Week_Calendar.get(Calendar.MONTH), Week_Calendar.get(Calendar.DAY_OF_MONTH));
            Cal_Dialog.getDatePicker().setMaxDate(maxDate_c.getTimeInMillis());
            Cal_Dialog.setTitle(null);
            Cal_Dialog.show();
        } else if (GraphType == 1) {
            createDialogWithoutDateField_month().show();
        } else if (GraphType == 2) {
            createDialogWithoutDateField_year().show();
        }
    }
    //region Load / Date / Init
    DatePickerDialog.OnDateSetListener week_datepicker = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Week_Calendar.set(year, monthOfYear, dayOfMonth);
            LoadData(GraphType);
        }
    };

    /**
     * Pins the month cursor to day 1 so that later month steps in Main_ArrowDate never clamp, and
     * setStartDate receives the first of the month.
     */
    DatePickerDialog.OnDateSetListener month_datepicker = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Month_Calendar.set(year, monthOfYear, 1);
            LoadData(GraphType);
        }
    };

    /**
     * Only the YEAR field of Year_Calendar is read by LoadData and SetTitle, so the month and day
     * stored here have no effect on the data shown.
     */
    DatePickerDialog.OnDateSetListener year_datepicker = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Year_Calendar.set(year, monthOfYear, 1);
            LoadData(GraphType);
        }
    };

    /**
     * Builds the header text for the current period and hands it to the host. mContext must really
     * be an AT_Fragmentactivity, or the cast at the end throws.
     */
    public void SetTitle() {
        String Show_Title = "";
        if (GraphType == 0) {
            // When the stored country value equals 233, the week header shows the cursor's weekday
            // and date (order set by Setting_User_is_DDMMYY) instead of a week number. The default
            // of 81 applies when no country value is stored.
            if (Prefs.getInt("Setting_User_Country", 81) == 233) {
                if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
                    // Example: a cursor on Wednesday 5 March formats as "Wed  5/3", using the
                    // device's default locale.
                    Show_Title = new SimpleDateFormat("EEE  d/M").format(Week_Calendar.getTime());
                } else {
                    Show_Title = new SimpleDateFormat("EEE  M/d").format(Week_Calendar.getTime());
                }
            } else {
                // A December date that Calendar places in week 1 belongs to the first week of the
                // next year, so the year shown is incremented. For example, 30 December with
                // WEEK_OF_YEAR 1 is labelled as week 1 of the following year. With Monday first a
                // Sunday cursor ends the week its Monday starts, so it takes the Saturday's number.
                Calendar Title_Calendar = (Calendar) Week_Calendar.clone();
                if (Prefs.getBoolean("Setting_User_is_Monday_First", true) && Title_Calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    Title_Calendar.add(Calendar.DAY_OF_YEAR, -1);
                }
                if (Title_Calendar.get(Calendar.WEEK_OF_YEAR) == 1 && Title_Calendar.get(Calendar.MONTH) == 11) {
                    Show_Title = getString(R.string.Unit_Week) + "  " + Title_Calendar.get(Calendar.WEEK_OF_YEAR) + "  " + (Title_Calendar.get(Calendar.YEAR) + 1);
                } else {
                    Show_Title = getString(R.string.Unit_Week) + "  " + Title_Calendar.get(Calendar.WEEK_OF_YEAR) + "  " + Title_Calendar.get(Calendar.YEAR);
                }
            }
        } else if (GraphType == 1) {
            // Month and year headers use the device's default locale, while the Average_Date texts
            // for those periods use Locale.US.
            Show_Title = new SimpleDateFormat("MMM  yyyy").format(Month_Calendar.getTime());
        } else if (GraphType == 2) {
            Show_Title = new SimpleDateFormat("yyyy").format(Year_Calendar.getTime());
        }
        ((AT_Fragmentactivity) mContext).SetHistoryTitle(Show_Title);
    }

    /**
     * Reloads the current period without moving any cursor; the host can call it after new data
     * reaches the database.
     */
    public void RefreshData() {
        LoadData(GraphType);
    }

    /**
     * Callers pass GraphType as Type. Display_Graph runs first, even before the view exists. Each
     * branch then builds a [startCal, endCal] window, queries activity, sleep and heart-rate rows,
     * converts each row into a map of bar index and value, computes averages for the labels, and
     * gives the chart only the series that matches Activity_Type. SetTitle runs last.
     */
    public void LoadData(int Type) {
        Display_Graph(Type);
        // Context is only set once the view has been created
        if (mContext != null) {
            // Week branch: seven daily bars covering the week that contains Week_Calendar.
            if (Type == 0) {
                // Set Scroll Tab
                Tab_Week.setBackgroundResource(R.drawable.tab_1on_1);
                Tab_Month.setBackgroundResource(R.drawable.tab_1on_2);
                Tab_Year.setBackgroundResource(R.drawable.tab_1on_3);
                // The copy is moved to the weekday that Week_Calendar treats as the first day of
                // the week (Sunday under Locale.US), within startCal's own current week.
                Calendar startCal = Calendar.getInstance();
                startCal.setTime(Week_Calendar.getTime());
                startCal.set(Calendar.DAY_OF_WEEK, Week_Calendar.getFirstDayOfWeek());
                // With Monday-first enabled, one day is added, turning that Sunday into the
                // following Monday. For example, a cursor on Wednesday 12 March gives Sunday 9
                // March, then Monday 10 March.
                if (Prefs.getBoolean("Setting_User_is_Monday_First", true)) {
                    startCal.add(Calendar.DAY_OF_YEAR, 1);
                }
                // A start after the cursor (a Sunday cursor with Monday first, or startCal's
                // default locale ending its week on Sunday) goes back a week, so the window holds
                // the cursor's day: a cursor on Sunday 16 March gives Monday 10 March.
                if (startCal.after(Week_Calendar)) startCal.add(Calendar.DAY_OF_YEAR, -7);
                // Truncating to midnight makes the window start exactly at a day boundary, so the
                // day indices computed below start at the first day.
                startCal.set(Calendar.HOUR_OF_DAY, 0);
                startCal.set(Calendar.MINUTE, 0);
                startCal.set(Calendar.SECOND, 0);
                startCal.set(Calendar.MILLISECOND, 0);
                // The end is start plus one week minus one second. For example, Monday 00:00:00
                // gives Sunday 23:59:59 of the same week.
                Calendar endCal = Calendar.getInstance();
                endCal.setTime(startCal.getTime());
                endCal.add(Calendar.WEEK_OF_YEAR, 1);
                endCal.add(Calendar.SECOND, -1);

                // Find Get Data
                List<ActivityData> datas = ActivityDatabaseHandler.getInstance(mContext).getActivityData(startCal.getTimeInMillis() / 1000,
                        endCal.getTimeInMillis() / 1000 - 1);

                // The averages count only rows with a positive value, so days with zero steps,
                // distance or calories do not pull the daily average down.
                int steps = 0 , stepsCount = 0, calorieCount = 0, distanceCount = 0;
                float distance = 0 , calorie = 0;
                ArrayList<HashMap<String, Object>> datas_steps = new ArrayList<>();
                ArrayList<HashMap<String, Object>> datas_distance = new ArrayList<>();
                ArrayList<HashMap<String, Object>> datas_calories = new ArrayList<>();
                HashMap<String, Object> map;
                HashMap<String, Object> map2;
                HashMap<String, Object> map3;
                for(int i=0;i<datas.size();i++){
                    ActivityData data = datas.get(i);

                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(data.getDateTime()*1000);
                    // The bar index is the whole number of local epoch days (milliseconds plus zone
                    // and DST offsets, / 86400000) of the row minus that of startCal. For example,
                    // in UTC, start at 172800000 ms and row at 345600000 ms gives 4 - 2 = 2, the
                    // third bar.
                    int total_days = ((int) ((cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / 86400000))-((int) ((startCal.getTimeInMillis() + startCal.get(Calendar.ZONE_OFFSET) + startCal.get(Calendar.DST_OFFSET)) / 86400000));
                    Log.d("DateDifference", total_days+","+cal.toString()+data.getDateTime()*1000+","+startCal.getTimeInMillis());

                    map = new HashMap<>();
                    map2 = new HashMap<>();
                    map3 = new HashMap<>();

                    // The steps, distance and calorie maps for a row all get the same three keys
                    // and the same bar index; only Report_Data_Bar_Value differs.
                    map.put("Report_Data_TimeZone", -1);
                    map2.put("Report_Data_TimeZone", -1);
                    map3.put("Report_Data_TimeZone", -1);

                    map.put("Report_Data_Bar", total_days);
                    map2.put("Report_Data_Bar", total_days);
                    map3.put("Report_Data_Bar", total_days);

                    map.put("Report_Data_Bar_Value", data.getSteps());
                    // Distance is scaled by 100, multiplied by 0.621371192237334 when imperial,
                    // and truncated to an int. For example, 2.5 metric stays 2.5 and becomes 250,
                    // while in imperial mode 2.5 becomes 155.
                    map2.put("Report_Data_Bar_Value", (int) (data.getDistance() * 100 * (Prefs.getBoolean("Setting_User_isMetric", true) ? 1 : 0.621371192237334)));
                    map3.put("Report_Data_Bar_Value", ((int)data.getCalories()));

                    if(data.getSteps() > 0){
                        stepsCount+=1;
                        steps+=data.getSteps();
                    }

                    if(data.getDistance() > 0){
                       distanceCount += 1;
                       // Unlike the bar value, the running total keeps the unscaled distance in
                       // the display unit, so the average shown in Distance_val is in kilometres
                       // or miles.
                       distance += data.getDistance() * (Prefs.getBoolean("Setting_User_isMetric", true) ? 1 : 0.621371192237334);
                    }
                    if(data.getCalories() > 0){
                       calorieCount += 1;
                       calorie += data.getCalories();
                    }

                    datas_steps.add(map);
                    datas_distance.add(map2);
                    datas_calories.add(map3);
                }

                Average_Title.setText(getString(R.string.WB_history_daily_average));
                SimpleDateFormat format;
                if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
                    // Both patterns use the default locale and format Week_Calendar itself, so the
                    // date shown is the cursor day rather than the week's first day.
                    format = new SimpleDateFormat("dd / MM / yyyy EEE");
                } else {
                    format = new SimpleDateFormat("MM / dd / yyyy EEE");
                }

                Average_Date.setText(format.format(Week_Calendar.getTime()));

                // Integer division truncates the step average. For example, 10001 steps over 2
                // days shows 5000. A count of zero shows 0 instead of dividing.
                int aveSteps = (stepsCount <= 0 ? 0 : (steps / stepsCount));
                float aveDistance = (distanceCount <= 0 ? 0 : (distance / distanceCount));
                float aveCalories = (calorieCount <= 0 ? 0 : (calorie / calorieCount));

                // The sleep rows use the same window. Every row is counted in sleepCount,
                // including rows with zero duration.
                List<SleepData> getSleepdata = ActivityDatabaseHandler.getInstance(mContext).getSleepData(startCal.getTimeInMillis() / 1000, endCal.getTimeInMillis() / 1000);
                ArrayList<HashMap<String, Object>> datas_sleep = new ArrayList<>();

                int sleepCount = 0, sleepSum = 0;

                for(int i=0; i<getSleepdata.size(); i++){
                    SleepData s_data = getSleepdata.get(i);

                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(s_data.getDateTime()*1000);
                    // Uses the same epoch-day difference as the activity rows, so a sleep row and
                    // an activity row on the same day share a bar index.
                    int total_days = ((int) ((cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / 86400000))-((int) ((startCal.getTimeInMillis() + startCal.get(Calendar.ZONE_OFFSET) + startCal.get(Calendar.DST_OFFSET)) / 86400000));
                    Log.d("DateDifference", total_days+","+s_data.getDateTime()*1000+","+startCal.getTimeInMillis());

                    map = new HashMap<>();

                    map.put("Report_Data_TimeZone", -1);

                    map.put("Report_Data_Bar", total_days);

                    // Duration is handled as minutes: it is summed here and formatted into hours
                    // and minutes below.
                    map.put("Report_Data_Bar_Value", s_data.getDuration());
                    sleepSum += s_data.getDuration();
                    sleepCount += 1;

                    datas_sleep.add(map);
                }

                // Examples: an average of 452 gives "7h 32m", 420 gives "7h " with no minutes
                // part, and 45 gives "45min". The average is integer minutes.
                int aveSleep = (sleepCount > 0) ? sleepSum / sleepCount : 0;
                String to_Sleep;
                if (aveSleep >= 60) {
                    to_Sleep = aveSleep / 60 + "h ";
                    if (aveSleep % 60 != 0) {
                        to_Sleep += aveSleep % 60 + "m";
                    }
                } else {
                    to_Sleep = aveSleep + "min";
                }

                Step_val.setText(String.valueOf(aveSteps));
                Sleep_val.setText(to_Sleep);
                // A zero sleep total shows "0%" without asking for deep sleep, which also avoids
                // dividing by zero.
                if (sleepSum == 0) {
                    Deep_val.setText("0%");
                } else {
                    int sum_deep = ActivityDatabaseHandler.getInstance(mContext).getDeepSleepMinutes(
                            startCal.getTimeInMillis() / 1000, endCal.getTimeInMillis() / 1000);
                    // The division is done in double, so the "%.1f" output keeps one decimal. For
                    // example, 100 deep minutes of 452 gives 10000 / 452 = 22.12, shown as "22.1%".
                    Deep_val.setText(String.format(Locale.US, "%.1f%%", sum_deep * 100.0 / sleepSum));
                }

                // RoundingMode.DOWN truncates toward zero, so an average of 3.79 is shown as "3.7"
                // rather than "3.8".
                DecimalFormat format_distance = new DecimalFormat("0.0");
                format_distance.setRoundingMode(RoundingMode.DOWN);
                Distance_val.setText(format_distance.format(aveDistance));
                DisCal_title.setText(getString(Prefs.getBoolean("Setting_User_isMetric", true) ? R.string.Unit_Km : R.string.Unit_Mile));
                // The calorie average is truncated to an int for display.
                Calories_val.setText(String.valueOf((int) aveCalories));

                List<HeartRateData> getHeartRate = ActivityDatabaseHandler.getInstance(mContext)
                        .getHeartRateData(startCal.getTimeInMillis() / 1000, endCal.getTimeInMillis() / 1000);
                ArrayList<HashMap<String, Object>> datas_HR = new ArrayList<>();

                for(int i=0; i<getHeartRate.size(); i++){
                    HeartRateData heartRateData = getHeartRate.get(i);

                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(heartRateData.getDateTime()*1000);
                    // Heart-rate indices use the same local-day difference as the activity and
                    // sleep indices.
                    int total_days = ((int) ((cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET)) / 86400000))-((int) ((startCal.getTimeInMillis() + startCal.get(Calendar.ZONE_OFFSET) + startCal.get(Calendar.DST_OFFSET)) / 86400000));
                    Log.d("DateDifference", total_days+","+cal.toString()+heartRateData.getDateTime()*1000+","+startCal.getTimeInMillis());

                    map = new HashMap<>();

                    map.put("Report_Data_TimeZone", -1);

                    map.put("Report_Data_Bar", total_days);

                    map.put("Report_Data_Bar_Value", heartRateData.getHeartRate());

                    datas_HR.add(map);
                }

                // The chart is reset with InitTouch and given its first date as "yy-MM-dd" in
                // Locale.US before any series is set.
                Chart_graph_week.InitTouch();
                Chart_graph_week.setStartWeekDate((new SimpleDateFormat("yy-MM-dd", Locale.US)).format(startCal.getTime()));

                // Only the series that matches Activity_Type is passed to the chart. The second
                // setGraphTitle argument goes with each metric as 2, 0, 1, 3, 5, and the unit
                // label is set alongside it.
                if (Activity_Type == 0) {
                    Chart_graph_week.setGraphTitle("", 2);

                    Chart_graph_week.SetUnitTitle(getString(R.string.WB_chart_count));
                    Chart_graph_week.SetWeely_Step_Data(datas_steps);
                } else if (Activity_Type == 1) {
                    Chart_graph_week.setGraphTitle("", 0);
                    Chart_graph_week.SetUnitTitle(getString(Prefs.getBoolean("Setting_User_isMetric", true) ? R.string.Unit_Km : R.string.Unit_Mile));
                    Chart_graph_week.SetWeely_Distance_Data(datas_distance);
                } else if (Activity_Type == 2) {
                    Chart_graph_week.setGraphTitle("", 1);
                    Chart_graph_week.SetUnitTitle(getString(R.string.Unit_KCalories));
                    Chart_graph_week.SetWeely_Calories_Data(datas_calories);
                } else if (Activity_Type == 3) {
                    Chart_graph_week.setGraphTitle("", 3);
                    Chart_graph_week.SetUnitTitle(getString(R.string.Unit_hour));
                    Chart_graph_week.SetWeely_Sleep_Data(datas_sleep);
                } else if (Activity_Type == 4) {
                    Chart_graph_week.setGraphTitle("", 5);
                    Chart_graph_week.SetUnitTitle(getString(R.string.Unit_BPM));
                    Chart_graph_week.SetWeekly_Graph_HR(datas_HR);
                }
                // UiUpdate runs after the title, unit and data are in place, so the chart updates
                // with the complete set.
                Chart_graph_week.UiUpdate();
            }
            else if (Type == 1) {
                // Set Scroll Tab
                Tab_Week.setBackgroundResource(R.drawable.tab_2on_1);
                Tab_Month.setBackgroundResource(R.drawable.tab_2on_2);
                Tab_Year.setBackgroundResource(R.drawable.tab_2on_3);
                // The window runs from day 1 at midnight to the last second of the month. For
                // example, February in a leap year ends on the 29th at 23:59:59.
                Calendar startCal = Calendar.getInstance();
                startCal.setTime(Month_Calendar.getTime());
                startCal.set(Calendar.DAY_OF_MONTH, 1);
                startCal.set(Calendar.HOUR_OF_DAY, 0);
                startCal.set(Calendar.MINUTE, 0);
                startCal.set(Calendar.SECOND, 0);
                startCal.set(Calendar.MILLISECOND, 0);
                Calendar endCal = Calendar.getInstance();
                endCal.setTime(startCal.getTime());
                endCal.add(Calendar.MONTH,1);
                endCal.add(Calendar.SECOND, -1);

                // Find Get Data
                List<ActivityData> datas = ActivityDatabaseHandler.getInstance(mContext).getActivityData(startCal.getTimeInMillis() / 1000,
                        endCal.getTimeInMillis() / 1000 - 1);

                int steps = 0 , stepsCount = 0, calorieCount = 0, distanceCount = 0;
                float distance = 0 , calorie = 0;
                ArrayList<HashMap<String, Object>> datas_steps = new ArrayList<>();
                ArrayList<HashMap<String, Object>> datas_distance = new ArrayList<>();
                ArrayList<HashMap<String, Object>> datas_calories = new ArrayList<>();
                HashMap<String, Object> map;
                HashMap<String, Object> map2;
                HashMap<String, Object> map3;
                for(int i=0;i<datas.size();i++){
                    ActivityData data = datas.get(i);

                    // The index is the row's day of the month in the default time zone, minus one,
                    // as for sleep below. For example, a row on the 3rd at 08:00 gives index 2, and
                    // a row at 00:00 after a daylight-saving start is still on its own day.
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(data.getDateTime()*1000);
                    int total_days = cal.get(Calendar.DAY_OF_MONTH) - 1;

                    Log.d("DateDifference", total_days+"");
                    map = new HashMap<>();
                    map2 = new HashMap<>();
                    map3 = new HashMap<>();

                    map.put("Report_Data_TimeZone", -1);
                    map2.put("Report_Data_TimeZone", -1);
                    map3.put("Report_Data_TimeZone", -1);

                    map.put("Report_Data_Bar", total_days);
                    map2.put("Report_Data_Bar", total_days);
                    map3.put("Report_Data_Bar", total_days);

                    map.put("Report_Data_Bar_Value", data.getSteps());
                    map2.put("Report_Data_Bar_Value", (int) (data.getDistance() * 100 * (Prefs.getBoolean("Setting_User_isMetric", true) ? 1 : 0.621371192237334)));
                    map3.put("Report_Data_Bar_Value", ((int)data.getCalories()));

                    if(data.getSteps() > 0){
                        stepsCount+=1;
                        steps+=data.getSteps();
                    }

                    if(data.getDistance() > 0){
                        distanceCount += 1;
                        distance += data.getDistance() * (Prefs.getBoolean("Setting_User_isMetric", true) ? 1 : 0.621371192237334);
                    }
                    if(data.getCalories() > 0){
                        calorieCount += 1;
                        calorie += data.getCalories();
                    }

                    datas_steps.add(map);
                    datas_distance.add(map2);
                    datas_calories.add(map3);
                }

                Average_Title.setText(getString(R.string.WB_history_daily_average));
                // Shows the month as "MMM  yyyy" using Locale.US month names.
                Average_Date.setText(new SimpleDateFormat("MMM  yyyy", Locale.US).format(Month_Calendar.getTime()));

                int aveSteps = (stepsCount <= 0 ? 0 : (steps / stepsCount));
                float aveDistance = (distanceCount <= 0 ? 0 : (distance / distanceCount));
                float aveCalories = (calorieCount <= 0 ? 0 : (calorie / calorieCount));

                List<SleepData> getSleepdata = ActivityDatabaseHandler.getInstance(mContext).getSleepData(startCal.getTimeInMillis() / 1000, endCal.getTimeInMillis() / 1000);
                ArrayList<HashMap<String, Object>> datas_sleep = new ArrayList<>();

                int sleepCount = 0, sleepSum = 0;

                for(int i=0; i<getSleepdata.size(); i++){
                    SleepData s_data = getSleepdata.get(i);

                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(s_data.getDateTime()*1000);
                    // Sleep indices in the month view come from the row's day of the month in the
                    // default time zone, minus one, so the 1st maps to 0.
                    int total_days = cal.get(Calendar.DAY_OF_MONTH) - 1;
                    Log.d("DateDifference", total_days+"");

                    map = new HashMap<>();

                    map.put("Report_Data_TimeZone", -1);

                    map.put("Report_Data_Bar", total_days);

                    map.put("Report_Data_Bar_Value", s_data.getDuration());
                    sleepSum += s_data.getDuration();
                    sleepCount += 1;

                    datas_sleep.add(map);
                }

                int aveSleep = (sleepCount > 0) ? sleepSum / sleepCount : 0;
                String to_Sleep;
                if (aveSleep >= 60) {
                    to_Sleep = aveSleep / 60 + "h ";
                    if (aveSleep % 60 != 0) {
                        to_Sleep += aveSleep % 60 + "m";
                    }
                } else {
                    to_Sleep = aveSleep + "min";
                }

                Step_val.setText(String.valueOf(aveSteps));
                Sleep_val.setText(to_Sleep);
                if (sleepSum == 0) {
                    Deep_val.setText("0%");
                } else {
                    int sum_deep = ActivityDatabaseHandler.getInstance(mContext).getDeepSleepMinutes(
                            startCal.getTimeInMillis() / 1000, endCal.getTimeInMillis() / 1000);
                    Deep_val.setText(String.format(Locale.US, "%.1f%%", sum_deep * 100.0 / sleepSum));
                }

                DecimalFormat format = new DecimalFormat("0.0");
                format.setRoundingMode(RoundingMode.DOWN);
                Distance_val.setText(format.format(aveDistance));
                DisCal_title.setText(getString(Prefs.getBoolean("Setting_User_isMetric", true) ? R.string.Unit_Km : R.string.Unit_Mile));
                Calories_val.setText(String.valueOf((int) aveCalories));

                List<HeartRateData> getHeartRate = ActivityDatabaseHandler.getInstance(mContext)
                        .getHeartRateData(startCal.getTimeInMillis() / 1000, endCal.getTimeInMillis() / 1000);
                ArrayList<HashMap<String, Object>> datas_HR = new ArrayList<>();

                for(int i=0; i<getHeartRate.size(); i++){
                    HeartRateData heartRateData = getHeartRate.get(i);

                    // Heart-rate rows in the month view use the same day of the month as the
                    // activity rows, with no extra day subtracted.
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(heartRateData.getDateTime()*1000);
                    int total_days = cal.get(Calendar.DAY_OF_MONTH) - 1;

                    Log.d("DateDifference", total_days+","+startCal.toString()+heartRateData.getDateTime()*1000+","+startCal.getTimeInMillis());

                    map = new HashMap<>();

                    map.put("Report_Data_TimeZone", -1);

                    map.put("Report_Data_Bar", total_days);

                    map.put("Report_Data_Bar_Value", heartRateData.getHeartRate());

                    datas_HR.add(map);
                }

                Chart_graph_month.InitTouch();
                // The chart receives the month cursor itself, which the month listener pins to day
                // 1.
                Chart_graph_month.setStartDate(Month_Calendar);

                if (Activity_Type == 0) {
                    Chart_graph_month.setGraphTitle("", 2);
                    Chart_graph_month.SetUnitTitle(getString(R.string.WB_chart_count));
                    Chart_graph_month.SetWeely_Step_Data(datas_steps);
                } else if (Activity_Type == 1) {
                    Chart_graph_month.setGraphTitle("", 0);
                    Chart_graph_month.SetUnitTitle(getString(Prefs.getBoolean("Setting_User_isMetric", true) ? R.string.Unit_Km : R.string.Unit_Mile));
                    Chart_graph_month.SetWeely_Distance_Data(datas_distance);
                } else if (Activity_Type == 2) {
                    Chart_graph_month.setGraphTitle("", 1);
                    Chart_graph_month.SetUnitTitle(getString(R.string.Unit_KCalories));
                    Chart_graph_month.SetWeely_Calories_Data(datas_calories);
                } else if (Activity_Type == 3) {
                    Chart_graph_month.setGraphTitle("", 3);
                    Chart_graph_month.SetUnitTitle(getString(R.string.Unit_hour));
                    Chart_graph_month.SetWeely_Sleep_Data(datas_sleep);
                } else if (Activity_Type == 4) {
                    Chart_graph_month.setGraphTitle("", 5);
                    Chart_graph_month.SetUnitTitle(getString(R.string.Unit_BPM));
                    Chart_graph_month.SetWeely_HR_Data(datas_HR);
                }
                // Same order as the week branch: reset and date first, then the selected series,
                // then UiUpdate.
                Chart_graph_month.UiUpdate();
            }
            else if (Type == 2) {
                // Set Scroll Tab
                Tab_Week.setBackgroundResource(R.drawable.tab_3on_1);
                Tab_Month.setBackgroundResource(R.drawable.tab_3on_2);
                Tab_Year.setBackgroundResource(R.drawable.tab_3on_3);
                Calendar startCal = Calendar.getInstance();
                Calendar endCal = Calendar.getInstance();
                // Sets 1 January 00:00:00 of the cursor's year; MILLISECOND is not part of this
                // set call. endCal becomes 31 December 23:59:59 of that year.
                startCal.set(Year_Calendar.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0); // start
                endCal.setTime(startCal.getTime());
                endCal.add(Calendar.YEAR, 1);
                endCal.add(Calendar.SECOND, -1); // end

                // The yearly query receives the year and the week-start preference directly;
                // startCal and endCal are used only for the index below and for the deep-sleep
                // totals.
                List<ActivityData> datas = ActivityDatabaseHandler.getInstance(mContext).getYearlyActivities(Year_Calendar.get(Calendar.YEAR), Prefs.getBoolean("Setting_User_is_Monday_First", true));

                int steps = 0 , stepsCount = 0, calorieCount = 0, distanceCount = 0;
                float distance = 0 , calorie = 0;
                ArrayList<HashMap<String, Object>> datas_steps = new ArrayList<>();
                ArrayList<HashMap<String, Object>> datas_distance = new ArrayList<>();
                ArrayList<HashMap<String, Object>> datas_calories = new ArrayList<>();
                Average_Title.setText(getString(R.string.WB_history_daily_average));
                Average_Date.setText(new SimpleDateFormat("yyyy", Locale.US).format(Month_Calendar.getTime()));
                HashMap<String, Object> map;
                HashMap<String, Object> map_distance;
                HashMap<String, Object> map_calories;
                for(int i=0;i<datas.size();i++){
                    ActivityData data = datas.get(i);

                    // Index of the week within the year
                    int total_days = (int)((data.getDateTime()*1000 - startCal.getTimeInMillis()) / 604800000);
                    Log.d("DateDifference", total_days+"");

                    map = new HashMap<>();
                    map_distance = new HashMap<>();
                    map_calories = new HashMap<>();

                    map.put("Report_Data_TimeZone", -1);
                    map_distance.put("Report_Data_TimeZone", -1);
                    map_calories.put("Report_Data_TimeZone", -1);

                    map.put("Report_Data_Bar", total_days);
                    map_distance.put("Report_Data_Bar", total_days);
                    map_calories.put("Report_Data_Bar", total_days);

                    map.put("Report_Data_Bar_Value", data.getSteps());
                    map_distance.put("Report_Data_Bar_Value", (int) (data.getDistance() * 100 * (Prefs.getBoolean("Setting_User_isMetric", true) ? 1 : 0.621371192237334)));
                    map_calories.put("Report_Data_Bar_Value", ((int)data.getCalories()));

                    if(data.getSteps() > 0){
                        stepsCount+=1;
                        steps+=data.getSteps();
                    }

                    if(data.getDistance() > 0){
                        distanceCount += 1;
                        distance += data.getDistance() * (Prefs.getBoolean("Setting_User_isMetric", true) ? 1 : 0.621371192237334);
                    }
                    if(data.getCalories() > 0){
                        calorieCount += 1;
                        calorie += data.getCalories();
                    }

                    datas_steps.add(map);
                    datas_distance.add(map_distance);
                    datas_calories.add(map_calories);
                }

                // These are averages over the rows the yearly query returns, again skipping zero
                // values, which is why the heading switches to the weekly-average string below.
                int aveSteps = (stepsCount <= 0 ? 0 : (steps / stepsCount));
                float aveDistance = (distanceCount <= 0 ? 0 : (distance / distanceCount));
                float aveCalories = (calorieCount <= 0 ? 0 : (calorie / calorieCount));

                Average_Title.setText(getString(R.string.WB_history_daily_average_week));
                Average_Date.setText(new SimpleDateFormat("yyyy", Locale.US).format(Year_Calendar.getTime()));

                Aldi_app.getReportSummary(2);
                List<SleepData> getSleepdata = ActivityDatabaseHandler.getInstance(mContext).getYearlySleepData(Year_Calendar.get(Calendar.YEAR), Prefs.getBoolean("Setting_User_is_Monday_First", true));
                ArrayList<HashMap<String, Object>> datas_sleep = new ArrayList<>();

                int sleepCount = 0, sleepSum = 0;

                for(int i=0; i<getSleepdata.size(); i++){
                    SleepData s_data = getSleepdata.get(i);

                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(s_data.getDateTime()*1000);
                    // In the year view the row's getDateTime value is used directly as the bar
                    // index instead of being converted from a timestamp.
                    int total_days = (int)(s_data.getDateTime());
                    Log.d("DateDifference", total_days+","+s_data.getDateTime()*1000+","+startCal.getTimeInMillis());

                    map = new HashMap<>();

                    map.put("Report_Data_TimeZone", -1);

                    map.put("Report_Data_Bar", total_days);

                    map.put("Report_Data_Bar_Value", s_data.getDuration());
                    sleepSum += s_data.getDuration();
                    sleepCount += 1;

                    datas_sleep.add(map);
                }

                int aveSleep = (sleepCount > 0) ? sleepSum / sleepCount : 0;
                String to_Sleep;
                if (aveSleep >= 60) {
                    to_Sleep = aveSleep / 60 + "h ";
                    if (aveSleep % 60 != 0) {
                        to_Sleep += aveSleep % 60 + "m";
                    }
                } else {
                    to_Sleep = aveSleep + "min";
                }

                Step_val.setText(String.valueOf(aveSteps));
                Sleep_val.setText(to_Sleep);

                // The year view takes its deep-sleep percentage from database totals over the
                // whole year window rather than from the summed rows. A total of zero shows "0%".
                int sum_sleep = ActivityDatabaseHandler.getInstance(mContext).getTotalSleepMinutes(
                        startCal.getTimeInMillis() / 1000, endCal.getTimeInMillis() / 1000);
                if (sum_sleep == 0) {
                    Deep_val.setText("0%");
                } else {
                    int sum_deep = ActivityDatabaseHandler.getInstance(mContext).getDeepSleepMinutes(
                            startCal.getTimeInMillis() / 1000, endCal.getTimeInMillis() / 1000);
                    // Same arithmetic as the other periods. For example, 300 deep minutes
                    // of 2000 gives 30000 / 2000 = 15, shown as "15.0%".
                    Deep_val.setText(String.format(Locale.US, "%.1f%%", sum_deep * 100.0 / sum_sleep));
                }

                DecimalFormat format = new DecimalFormat("0.0");
                format.setRoundingMode(RoundingMode.DOWN);
                Distance_val.setText(format.format(aveDistance));
                DisCal_title.setText(getString(Prefs.getBoolean("Setting_User_isMetric", true) ? R.string.Unit_Km : R.string.Unit_Mile));
                Calories_val.setText(String.valueOf((int) aveCalories));

                List<HeartRateData> getHeartRate = ActivityDatabaseHandler.getInstance(mContext)
                        .getYearlyHeartRates(Year_Calendar.get(Calendar.YEAR), Prefs.getBoolean("Setting_User_is_Monday_First", true));
                ArrayList<HashMap<String, Object>> datas_HR = new ArrayList<>();

                for(int i=0; i<getHeartRate.size(); i++){
                    HeartRateData heartRateData = getHeartRate.get(i);

                    // Heart-rate rows in the year view also use getDateTime directly as the bar
                    // index.
                    int total_days = (int)(heartRateData.getDateTime());

                    Log.d("DateDifference", total_days+","+startCal.toString()+heartRateData.getDateTime()*1000+","+startCal.getTimeInMillis());

                    map = new HashMap<>();

                    map.put("Report_Data_TimeZone", -1);

                    map.put("Report_Data_Bar", total_days);

                    map.put("Report_Data_Bar_Value", heartRateData.getHeartRate());

                    datas_HR.add(map);
                }


                Chart_graph_year.InitTouch();
                // The year chart receives Year_Calendar, whose YEAR field the branch above also
                // used for its queries.
                Chart_graph_year.setStartDate(Year_Calendar);
                if (Activity_Type == 0) {
                    Chart_graph_year.setGraphTitle("", 2);
                    Chart_graph_year.SetUnitTitle(getString(R.string.WB_chart_count));
                    Chart_graph_year.SetWeely_Step_Data(datas_steps);
                } else if (Activity_Type == 1) {
                    Chart_graph_year.setGraphTitle("", 0);
                    Chart_graph_year.SetUnitTitle(getString(Prefs.getBoolean("Setting_User_isMetric", true) ? R.string.Unit_Km : R.string.Unit_Mile));
                    Chart_graph_year.SetWeely_Distance_Data(datas_distance);
                } else if (Activity_Type == 2) {
                    Chart_graph_year.setGraphTitle("", 1);
                    Chart_graph_year.SetUnitTitle(getString(R.string.Unit_KCalories));
                    Chart_graph_year.SetWeely_Calories_Data(datas_calories);
                } else if (Activity_Type == 3) {
                    Chart_graph_year.setGraphTitle("", 3);
                    Chart_graph_year.SetUnitTitle(getString(R.string.Unit_hour));
                    Chart_graph_year.SetWeely_Sleep_Data(datas_sleep);
                } else if (Activity_Type == 4) {
                    Chart_graph_year.setGraphTitle("", 5);
                    Chart_graph_year.SetUnitTitle(getString(R.string.Unit_BPM));
                    Chart_graph_year.SetWeely_HR_Data(datas_HR);
                }
                Chart_graph_year.UiUpdate();
            }
            // Runs after every branch, so the header always matches the cursor that was just
            // loaded.
            SetTitle(); // Update title
        }
    }
    //endregion
    //region INITCOMP and INITACTION
    private void Display_Graph(int type) {
        try {
            if (type == 0) {
                Chart_scroll_week.setVisibility(View.VISIBLE);
                Chart_graph_week.setVisibility(View.VISIBLE);
                Chart_scroll_month.setVisibility(View.GONE);
                Chart_graph_month.setVisibility(View.GONE);
                Chart_scroll_year.setVisibility(View.GONE);
                Chart_graph_year.setVisibility(View.GONE);
            } else if (type == 1) {
                Chart_scroll_week.setVisibility(View.GONE);
                Chart_graph_week.setVisibility(View.GONE);
                Chart_scroll_month.setVisibility(View.VISIBLE);
                Chart_graph_month.setVisibility(View.VISIBLE);
                Chart_scroll_year.setVisibility(View.GONE);
                Chart_graph_year.setVisibility(View.GONE);
            } else if (type == 2) {
                Chart_scroll_week.setVisibility(View.GONE);
                Chart_graph_week.setVisibility(View.GONE);
                Chart_scroll_month.setVisibility(View.GONE);
                Chart_graph_month.setVisibility(View.GONE);
                Chart_scroll_year.setVisibility(View.VISIBLE);
                Chart_graph_year.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){}
    }

    /**
     * Binds every widget from view and reads the settings the charts need. It needs view and Prefs
     * to be assigned first, and it must run before InitAction and LoadData.
     */
    private void InitComp() {
        Tab_Week = (ImageView) view.findViewById(R.id.wb_chart_tab_1);
        Tab_Month = (ImageView) view.findViewById(R.id.wb_chart_tab_2);
        Tab_Year = (ImageView) view.findViewById(R.id.wb_chart_tab_3);

        Chart_scroll_week = (Horizontalscroll) view.findViewById(R.id.wb_history_scroll_week);
        Chart_graph_week = (WristBand_history_Week) view.findViewById(R.id.wb_history_graph_week);
        Chart_scroll_month = (Horizontalscroll) view.findViewById(R.id.wb_history_scroll_month);
        Chart_graph_month = (ActivityTracker_history_Month) view.findViewById(R.id.wb_history_graph_month);
        Chart_scroll_year = (Horizontalscroll) view.findViewById(R.id.wb_history_scroll_year);
        Chart_graph_year = (ActivityTracker_history_Year) view.findViewById(R.id.wb_history_graph_year);

        TypeString = (TextView) view.findViewById(R.id.wb_history_graph_type);

        Average_Title = (TextView) view.findViewById(R.id.wb_history_average_title);
        Average_Date = (TextView) view.findViewById(R.id.wb_history_average_val);

        // Screen width in pixels from the default display; each chart receives it for its scroll
        // handling.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        ScreenWidth = size.x;

        Step_val = (TextView) view.findViewById(R.id.wb_history_step_val);
        Distance_val = (TextView) view.findViewById(R.id.wb_history_step_active);
        Calories_val = (TextView) view.findViewById(R.id.wb_history_distcal_val);
        Sleep_val = (TextView) view.findViewById(R.id.wb_history_sleep_val);
        Deep_val = (TextView) view.findViewById(R.id.wb_history_deep_val);
        DisCal_title = (TextView) view.findViewById(R.id.wb_history_distance);

        Chart_graph_week.setScreenSize(ScreenWidth); // -> for scroll
        Chart_graph_month.setScreenSize(ScreenWidth); // -> for scroll
        Chart_graph_year.setScreenSize(ScreenWidth); // -> for scroll
        // Only the week chart receives the day-before-month setting; the month and year charts are
        // not told.
        if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
            Chart_graph_week.set_isDDMM_setting(true);
        } else {
            Chart_graph_week.set_isDDMM_setting(false);
        }

        // INIT Graph Setting
        Activity_Type = Prefs.getInt("WristBand_History_Activity_Type",0);
        // Auto fix when user no HR
        if (!Prefs.getBoolean("Writband_Display_HR_Setting", false)) {
            if (Activity_Type == 4) {
                Activity_Type = 0;
            }
        }
        // The label text is the metric's string plus " ▼". The Select handler in the picker dialog
        // repeats this same chain.
        if (Activity_Type == 0) {
            TypeString.setText(getString(R.string.WB_history_Type_Step) + " ▼");
        } else if (Activity_Type == 1) {
            TypeString.setText(getString(R.string.WB_history_Type_Distance) + " ▼");
        } else if (Activity_Type == 2) {
            TypeString.setText(getString(R.string.WB_history_Type_Calories) + " ▼");
        } else if (Activity_Type == 3) {
            TypeString.setText(getString(R.string.WB_history_Type_Sleep) + " ▼");
        } else if (Activity_Type == 4) {
            TypeString.setText(getString(R.string.WB_history_Type_HeartRate) + " ▼");
        }
    }

    /**
     * Registers the listeners. Tab clicks change only GraphType and reload, leaving each period's
     * cursor where it was.
     */
    private void InitAction() {
        //region Tab Change of History / Week, Month or Year
        Tab_Week.setOnClickListener(new View.OnClickListener() { // Tab change
            @Override
            public void onClick(View v) {
                GraphType = 0;
                LoadData(GraphType);
            }
        });
        Tab_Month.setOnClickListener(new View.OnClickListener() { // Tab change
            @Override
            public void onClick(View v) {
                GraphType = 1;
                LoadData(GraphType);
            }
        });
        Tab_Year.setOnClickListener(new View.OnClickListener() { // Tab change
            @Override
            public void onClick(View v) {
                GraphType = 2;
                LoadData(GraphType);
            }
        });
        //endregion
        TypeString.setOnClickListener(new View.OnClickListener() { // Data type selection
            @Override
            public void onClick(View v) {
                // Struct (NumberPicker in a RelativeLayout in a AlertDialog)
                RelativeLayout linear = new RelativeLayout(mContext);
                final NumberPicker aNumberPicker = new NumberPicker(mContext);
                String[] valueSet = {getString(R.string.WB_history_Type_Step), getString(R.string.WB_history_Type_Distance),
                        getString(R.string.WB_history_Type_Calories), getString(R.string.WB_history_Type_Sleep),
                        getString(R.string.WB_history_Type_HeartRate) };
                // The range 0 to 4 matches the indices of valueSet and the Activity_Type values
                // that LoadData handles. Turning off wrapping stops the wheel from cycling past
                // either end.
                aNumberPicker.setMaxValue(4);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(valueSet);
                // Blocking descendant focus keeps the picker's inner text field from taking focus
                // and opening the soft keyboard.
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Activity_Type);

                // The container gets fixed 50 by 50 params, while the picker inside is
                // wrap-content and centred horizontally.
                RelativeLayout.LayoutParams numPicerParams = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams numPicerParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPicerParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
                linear.setLayoutParams(numPicerParams);
                linear.addView(aNumberPicker, numPicerParams1);

                // Build Dialog
                AlertDialog.Builder builder_changeUser = new AlertDialog.Builder(mContext);
                builder_changeUser.setView(linear);
                // The dialog cannot be dismissed by back or by touching outside it, so it closes
                // only through Select or Cancel.
                builder_changeUser.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Takes the picked index, saves it with commit (which
                                        // writes synchronously), updates the label and reloads the
                                        // current period with the new metric.
                                        Activity_Type = aNumberPicker.getValue();
                                        Prefs.edit().putInt("WristBand_History_Activity_Type", Activity_Type).commit();
                                        if (Activity_Type == 0) {
                                            TypeString.setText(getString(R.string.WB_history_Type_Step) + " ▼");
                                        } else if (Activity_Type == 1) {
                                            TypeString.setText(getString(R.string.WB_history_Type_Distance) + " ▼");
                                        } else if (Activity_Type == 2) {
                                            TypeString.setText(getString(R.string.WB_history_Type_Calories) + " ▼");
                                        } else if (Activity_Type == 3) {
                                            TypeString.setText(getString(R.string.WB_history_Type_Sleep) + " ▼");
                                        } else if (Activity_Type == 4) {
                                            TypeString.setText(getString(R.string.WB_history_Type_HeartRate) + " ▼");
                                        }
                                        LoadData(GraphType);
                                    }
                                })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // Cancel leaves Activity_Type and the saved preference unchanged.
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                builder_changeUser.create().show();
            }
        });
        // Forwards the scroll position to the week chart as its X offset, then limits scrolling to
        // the chart's width plus 20 minus the screen width. For example, a width of 1500 gives
        // 1520 - 1080 = 440 on a 1080-pixel screen, so a scroll to 500 snaps back to 440.
        Chart_scroll_week.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                Chart_graph_week.setXOffset(Chart_scroll_week.getScrollX());
                int maxWidth = Chart_graph_week.GetMaxWidth() + 20;
                int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                int out = maxWidth - screenWidth;
                if(Chart_scroll_week.getScrollX() >= out){
                    Chart_scroll_week.setScrollX(out);
                }
            }
        });
        // Same forwarding and limit as the week listener, applied to the month chart.
        Chart_scroll_month.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                Chart_graph_month.setXOffset(Chart_scroll_month.getScrollX());

                int maxWidth = Chart_graph_month.GetMaxWidth() + 20;
                int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
                int out = maxWidth - screenWidth;
                if(Chart_scroll_month.getScrollX() >= out){
                    Chart_scroll_month.setScrollX(out);
                }
            }
        });
        // The year listener only forwards the offset and puts no limit on the scroll position.
        Chart_scroll_year.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                Chart_graph_year.setXOffset(Chart_scroll_year.getScrollX());
            }
        });
    }
    //endregion
    //region Dialog (createDialogWithoutDateField_month / createDialogWithoutDateField_Year)
    private DatePickerDialog createDialogWithoutDateField_month() {
        DatePickerDialog dpd = new DatePickerDialog(mContext, month_datepicker, Month_Calendar.get(Calendar.YEAR), Month_Calendar.get(Calendar.MONTH), Month_Calendar.get(Calendar.DAY_OF_MONTH));
        dpd.setTitle(null);
        try {
            // getDeclaredFields lists only fields declared on the runtime class itself, not fields
            // inherited from superclasses.
            java.lang.reflect.Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
            for (java.lang.reflect.Field datePickerDialogField : datePickerDialogFields) {
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
                    java.lang.reflect.Field[] datePickerFields = datePickerDialogField.getType().getDeclaredFields();
                    for (java.lang.reflect.Field datePickerField : datePickerFields) {
                        if ("mDaySpinner".equals(datePickerField.getName())) {
                            datePickerField.setAccessible(true);
                            Object dayPicker = new Object();
                            dayPicker = datePickerField.get(datePicker);
                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return dpd;
    }

    /**
     * Same approach as the month dialog, but it also hides the mMonthSpinner field, so only the
     * year can be chosen. The result goes to year_datepicker, and exceptions are swallowed in the
     * same way.
     */
    private DatePickerDialog createDialogWithoutDateField_year() {
        DatePickerDialog dpd = new DatePickerDialog(mContext, year_datepicker, Year_Calendar.get(Calendar.YEAR), Year_Calendar.get(Calendar.MONTH), Year_Calendar.get(Calendar.DAY_OF_MONTH));
        dpd.setTitle(null);
        try {
            java.lang.reflect.Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
            for (java.lang.reflect.Field datePickerDialogField : datePickerDialogFields) {
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
                    java.lang.reflect.Field[] datePickerFields = datePickerDialogField.getType().getDeclaredFields();
                    for (java.lang.reflect.Field datePickerField : datePickerFields) {
                        if ("mDaySpinner".equals(datePickerField.getName())) {
                            datePickerField.setAccessible(true);
                            Object dayPicker = new Object();
                            dayPicker = datePickerField.get(datePicker);
                            ((View) dayPicker).setVisibility(View.GONE);
                        } else if ("mMonthSpinner".equals(datePickerField.getName())) {
                            datePickerField.setAccessible(true);
                            Object monthPicker = new Object();
                            monthPicker = datePickerField.get(datePicker);
                            ((View) monthPicker).setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return dpd;
    }
    //endregion
}
