/*
 * Shows a history screen of activity data with week, month and year tabs, each with its own chart,
 * scroll container and remembered calendar position. onCreateView inflates the layout, InitComp
 * looks up the views and restores the chosen activity type from SharedPreferences, InitAction
 * wires the tabs, type picker and scroll listeners, and LoadData then draws the current period.
 * Every redraw goes through LoadData: it shows the matching chart, asks the application object to
 * load the period, reads a summary map and one graph series, fills the summary text views, and
 * finally rebuilds the title through the host activity. Arrow, calendar-dialog and tab actions
 * only change GraphType or one of the three calendars and then call LoadData again. Views and
 * shared objects live in static fields, so all instances of the fragment share them, and
 * onDestroyView clears them.
 */
package com.gardenia.aldi_project.watch20;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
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
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.graphview.WristBand_history_Month;
import com.gardenia.aldi_project.graphview.WristBand_history_Week;
import com.gardenia.aldi_project.graphview.WristBand_history_Year;
import com.gardenia.aldi_project.ulity.Horizontalscroll;

import java.lang.reflect.Field;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class GPS20_history extends Fragment {

    /**
     * Display width in pixels, read once in InitComp and passed to all three charts; the scroll
     * listeners read the display width again on each call instead of using this value.
     */
    private int ScreenWidth = 0;
    /**
     * Restored from the WristBand_History_Activity_Type preference and saved back on each
     * selection in the type picker; value 5 is only offered when the heart-rate display preference
     * is on.
     */
    private int Activity_Type = 0;  // 0=Step 1=Distance 2=Calories 3=Sleep 4=Active 5=HeartRate

    /**
     * Static, so the preferences, root view and application object are shared by every instance of
     * this fragment; each onCreateView overwrites them.
     */
    private static SharedPreferences Prefs;
    private static View view;
    private static Aldi_application Aldi_app;

    /**
     * Selects which tab LoadData draws; only the tab listeners change it, and the arrow, calendar
     * and title methods read it to decide which calendar to act on.
     */
    private int GraphType = 0; //0: weekly, 1:month , 2:year
    /**
     * Each tab keeps its own calendar, so moving through weeks does not change the month or year
     * shown after switching tabs; all three start at the time the fragment is created.
     */
    private Calendar Week_Calendar = Calendar.getInstance(); //Week
    private Calendar Month_Calendar = Calendar.getInstance(); //Month
    private Calendar Year_Calendar = Calendar.getInstance();

    /**
     * Set by InitComp and nulled in onDestroyView; LoadData and the listeners assume they are
     * non-null while the view exists.
     */
    private static WristBand_history_Week Chart_graph_week;
    private static WristBand_history_Month Chart_graph_month;
    private static WristBand_history_Year Chart_graph_year;

    private static Horizontalscroll Chart_scroll_week;
    private static Horizontalscroll Chart_scroll_month;
    private static Horizontalscroll Chart_scroll_year;

    private static TextView TypeString;

    private static TextView Average_Title;
    private static TextView Average_Date;

    private static TextView Step_val;
    private static TextView DisCal_val;
    private static TextView Active_val;
    private static TextView Sleep_val;
    private static TextView Deep_val;
    private static TextView DisCal_title;

    /**
     * LoadData swaps the backgrounds of all three tab images together, using a separate drawable
     * set for each selected tab, so the active one is highlighted.
     */
    private static ImageView Tab_Week;
    private static ImageView Tab_Month;
    private static ImageView Tab_Year;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent container, so no container supplies layout parameters for the
        // root; this sets the static view that InitComp searches.
        view = inflater.inflate(R.layout.wb_history, null);
        // The cast requires the application class to be Aldi_application; all period loading,
        // summaries and graph series come from this object.
        Aldi_app = (Aldi_application) getActivity().getApplicationContext();
        Prefs = getActivity().getSharedPreferences(
                getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        // InitComp must run before InitAction, because the listeners are attached to the views it
        // looks up, and both must run before LoadData, which writes to those views. GraphType is 0
        // on first creation, so the weekly view appears first.
        InitComp();
        InitAction();
        LoadData(GraphType);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fields are static, so a newer instance may already have replaced them; clearing only
        // when the stored view is this fragment's view leaves another instance's references
        // intact.
        if (view == getView()) {
            view = null;
            Chart_graph_week = null;
            Chart_graph_month = null;
            Chart_graph_year = null;
            Chart_scroll_week = Chart_scroll_month = Chart_scroll_year = null;
            TypeString = Average_Title = Average_Date = null;
            Step_val = DisCal_val = Active_val = Sleep_val = Deep_val = DisCal_title = null;
            Tab_Week = Tab_Month = Tab_Year = null;
        }
    }

    /**
     * Steps the current tab's calendar one period in the given direction and redraws; the other
     * two calendars are untouched. Week steps are 7 days, so the weekday stays the same. Month
     * steps use Calendar.MONTH, which clamps the day: the 31st moved into a 30-day month becomes
     * the 30th.
     */
    public void Main_ArrowDate(boolean isNext) {
        if (GraphType == 0) {
            if (isNext) {
                Week_Calendar.add(Calendar.DAY_OF_YEAR, 7);
            } else {
                Week_Calendar.add(Calendar.DAY_OF_YEAR, -7);
            }
        } else if (GraphType == 1) {
            if (isNext) {
                Month_Calendar.add(Calendar.MONTH, 1);
            } else {
                Month_Calendar.add(Calendar.MONTH, -1);
            }
        } else if (GraphType == 2) {
            if (isNext) {
                Year_Calendar.add(Calendar.YEAR, 1);
            } else {
                Year_Calendar.add(Calendar.YEAR, -1);
            }
        }
        LoadData(GraphType);
    }

    /**
     * Opens a date dialog for the current tab. The week dialog is a full day picker limited to
     * today, while the month and year dialogs have their day spinner hidden (and, for the year,
     * the month spinner too). Each dialog's listener writes only its own calendar and reloads.
     */
    public void Main_Calendar() {
        if (GraphType == 0) {
            final Calendar maxcalendar = Calendar.getInstance();
            DatePickerDialog datepicker = new DatePickerDialog(getActivity(),
                    week_datepicker,
                    Week_Calendar.get(Calendar.YEAR),
                    Week_Calendar.get(Calendar.MONTH),
                    Week_Calendar.get(Calendar.DAY_OF_MONTH));
            // The upper limit is the current time, so days after today cannot be picked for the
            // week view; the month and year dialogs set no such limit.
            datepicker.getDatePicker().setMaxDate(maxcalendar.getTimeInMillis());
            datepicker.setTitle(null);
            datepicker.show();
        } else if (GraphType == 1) {
            createDialogWithoutDateField_month().show();
        } else if (GraphType == 2) {
            createDialogWithoutDateField_year().show();
        }
    }

    /**
     * Builds the period text and hands it to the host activity. The cast only works while the
     * fragment is attached to a GPS20_Fragmentactivity: any other host throws ClassCastException.
     */
    public void SetTitle() {
        String SetTitle = "";
        if (GraphType == 0) {
            // With country code 233 (the default is 81 when unset), the week title shows the
            // weekday and day and month of Week_Calendar, ordered by the DDMMYY preference. All
            // other codes get a week number and a year.
            if (Prefs.getInt("Setting_User_Country", 81) == 233) {
                if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
                    SetTitle = new SimpleDateFormat("EEE  d/M").format(Week_Calendar.getTime());
                } else {
                    SetTitle = new SimpleDateFormat("EEE  M/d").format(Week_Calendar.getTime());
                }
            } else {
                //Week
                if (Week_Calendar.get(Calendar.WEEK_OF_YEAR) == 1 && Week_Calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
                    // Calendar can place the last days of December in week 1 of the following
                    // year. In that case the year is shown plus one, so the title reads week 1 of
                    // the new year instead of week 1 of the old one.
                    SetTitle = getString(R.string.Unit_Week) + "  " + Week_Calendar.get(Calendar.WEEK_OF_YEAR) + "  " + (Week_Calendar.get(Calendar.YEAR) + 1);
                } else {
                    SetTitle = getString(R.string.Unit_Week) + "  " + Week_Calendar.get(Calendar.WEEK_OF_YEAR) + "  " + Week_Calendar.get(Calendar.YEAR);
                }
            }
        } else if (GraphType == 1) {
            // The month and year titles use the default locale's month name and the year of their
            // own calendars, whatever the country setting.
            SetTitle = new SimpleDateFormat("MMM  yyyy").format(Month_Calendar.getTime());
        } else if (GraphType == 2) {
            SetTitle = new SimpleDateFormat("yyyy").format(Year_Calendar.getTime());
        }
        ((GPS20_Fragmentactivity) getActivity()).SetHistoryTitle(SetTitle);
    }

    /**
     * Redraws the current tab from its current calendar, re-reading all data from the application
     * object.
     */
    public void RefreshData(){
        LoadData(GraphType);
    }

    /**
     * Order matters here. Display_Graph runs first, then the method returns if the fragment is
     * detached, because getString and the host cast in SetTitle need an activity. Each branch
     * loads the period into Aldi_app before reading the summary map and graph series, and calls
     * the chart's UiUpdate only after its data and titles are set.
     */
    public void LoadData(int type) {
        Display_Graph(type);

        if (getActivity() == null) {
            return;
        }

        if (type == 0) { //Week
            Tab_Week.setBackgroundResource(R.drawable.tab_1on_1);
            Tab_Month.setBackgroundResource(R.drawable.tab_1on_2);
            Tab_Year.setBackgroundResource(R.drawable.tab_1on_3);
            // Week_Calendar is handed to the application object before the summary and graph reads
            // below, which use period index 0.
            Aldi_app.GPS20_LoadWeeklyData(Week_Calendar);
            Average_Title.setText(getString(R.string.WB_history_daily_average));
            SimpleDateFormat date_format;
            if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
                // The date shown is Week_Calendar's own day. It is a Sunday only after a date has
                // been picked in the dialog; the arrows keep whatever weekday it already had.
                date_format = new SimpleDateFormat("dd / MM / yyyy EEE");
            } else {
                date_format = new SimpleDateFormat("MM / dd / yyyy EEE");
            }
            Average_Date.setText(date_format.format(Week_Calendar.getTime()));

            // Summary keys carry the Weekly_ prefix for index 0. Each cast to int throws if its
            // key is missing (unboxing null) or holds another type.
            HashMap<String, Object> Mid_Values = Aldi_app.GPS20_getReportSummary(0);
            int Mid_Step = (int) Mid_Values.get("Weekly_Summary_Step");
            int Mid_Distance = (int) Mid_Values.get("Weekly_Summary_Distance");
            int Mid_Calories = (int) Mid_Values.get("Weekly_Summary_Calories");
            int Mid_Active = (int) Mid_Values.get("Weekly_Summary_Active");
            int Mid_Sleep = (int) Mid_Values.get("Weekly_Summary_Sleep");
            int Mid_Deep = (int) Mid_Values.get("Weekly_Summary_Deep_Sleep");

            String activetime;
            // Minutes become hours and minutes: 135 gives "2h 15m", 120 gives "2h " with no minute
            // part, and 45 gives "45min".
            if (Mid_Active >= 60) {
                int Active_hour = Mid_Active / 60;
                int Active_min = Mid_Active % 60;
                activetime = String.valueOf(Active_hour) + "h ";
                if (Active_min != 0) {
                    activetime += String.valueOf(Active_min) + "m";
                }
            } else {
                activetime = String.valueOf(Mid_Active) + "min";
            }

            // Sleep minutes use the same hour and minute format as active time.
            String sleeptime;
            if (Mid_Sleep >= 60) {
                int SLeep_hour = Mid_Sleep / 60;
                int SLeep_min = Mid_Sleep % 60;
                sleeptime = String.valueOf(SLeep_hour) + "h ";
                if (SLeep_min != 0) {
                    sleeptime += String.valueOf(SLeep_min) + "m";
                }
            } else {
                sleeptime = String.valueOf(Mid_Sleep) + "min";
            }

            Step_val.setText(String.valueOf(Mid_Step));
            Active_val.setText(activetime);
            Sleep_val.setText(sleeptime);
            // Zero sleep is handled on its own to avoid dividing by zero. Otherwise deep sleep is
            // shown as a share of total sleep: 90 of 400 minutes gives "22.5%". Locale.US keeps a
            // dot as the decimal separator on every device.
            if (Mid_Sleep == 0) {
                Deep_val.setText("0%");
            } else {
                Deep_val.setText(String.format(Locale.US, "%.1f", ((double) Mid_Deep * 100) / Mid_Sleep) + "%");
            }
            // The middle value shows distance only when the distance type is selected, and
            // calories for every other type. Distance is divided by 10000000 and cut, not rounded,
            // to one decimal: 52990000 gives 5.299, shown as "5.2". Calories use integer division
            // by 10000, so 123456 shows as 12.
            if (Activity_Type == 1) {
                DecimalFormat df = new DecimalFormat("0.0");
                df.setRoundingMode(RoundingMode.DOWN);
                DisCal_val.setText(df.format((double) Mid_Distance / 10000000));
                // The unit label follows the metric preference, but the number comes from the same
                // division either way.
                DisCal_title.setText(getString(Prefs.getBoolean("Setting_User_isMetric", true) ? R.string.Unit_Km : R.string.Unit_Mile));
            } else {
                DisCal_val.setText(String.valueOf(Mid_Calories / 10000));
                DisCal_title.setText(getString(R.string.Unit_KCalories));
            }
            // Touch state is reset before new data arrives. The week chart takes its start date as
            // a string from the summary map rather than from Week_Calendar.
            Chart_graph_week.InitTouch();
            Chart_graph_week.setStartWeekDate((String) Mid_Values.get("Weekly_Summary_Start"));
           // The second argument of setGraphTitle and GPS20_getReportGraph is not the activity
           // type: steps use 2, distance 0 and calories 1, while sleep, active time and heart rate
           // use 3, 4 and 5. The same mapping is repeated in the month and year branches.
           if (Activity_Type == 0) {
                Chart_graph_week.setGraphTitle("", 2);
                Chart_graph_week.SetUnitTitle(getString(R.string.WB_chart_count));
                Chart_graph_week.SetWeely_Step_Data(Aldi_app.GPS20_getReportGraph(0, 2));
            } else if (Activity_Type == 1) {
                Chart_graph_week.setGraphTitle("", 0);
                Chart_graph_week.SetUnitTitle(getString(Prefs.getBoolean("Setting_User_isMetric", true) ? R.string.Unit_Km : R.string.Unit_Mile));
                Chart_graph_week.SetWeely_Distance_Data(Aldi_app.GPS20_getReportGraph(0, 0));
            } else if (Activity_Type == 2) {
                Chart_graph_week.setGraphTitle("", 1);
                Chart_graph_week.SetUnitTitle(getString(R.string.Unit_KCalories));
                Chart_graph_week.SetWeely_Calories_Data(Aldi_app.GPS20_getReportGraph(0, 1));
            } else if (Activity_Type == 3) {
                Chart_graph_week.setGraphTitle("", 3);
                Chart_graph_week.SetUnitTitle(getString(R.string.Unit_hour));
                Chart_graph_week.SetWeely_Sleep_Data(Aldi_app.GPS20_getReportGraph(0, 3));
            } else if (Activity_Type == 4) {
                Chart_graph_week.setGraphTitle("", 4);
                Chart_graph_week.SetUnitTitle(getString(R.string.Unit_min));
                Chart_graph_week.SetWeely_Active_Data(Aldi_app.GPS20_getReportGraph(0, 4));
            } else if (Activity_Type == 5) {
                Chart_graph_week.setGraphTitle("", 5);
                Chart_graph_week.SetUnitTitle(getString(R.string.Unit_BPM));
                Chart_graph_week.SetWeekly_Graph_HR(Aldi_app.GPS20_getReportGraph(0, 5));
            }
            Chart_graph_week.UiUpdate();

        } else if (type == 1) { //month
            // The month branch mirrors the week branch with period index 1 and Monthly_ summary
            // keys.
            Tab_Week.setBackgroundResource(R.drawable.tab_2on_1);
            Tab_Month.setBackgroundResource(R.drawable.tab_2on_2);
            Tab_Year.setBackgroundResource(R.drawable.tab_2on_3);
            // Month_Calendar's day is 1 only after the month dialog has been used; until then it
            // keeps the day of creation or of the last arrow step.
            Aldi_app.GPS20_LoadMonthlyData(Month_Calendar);
            Average_Title.setText(getString(R.string.WB_history_daily_average));
            // Unlike the week view, this date line ignores the DDMMYY preference and shows only
            // month and year.
            SimpleDateFormat date_format = new SimpleDateFormat("MMM  yyyy");
            Average_Date.setText(date_format.format(Month_Calendar.getTime()));
            HashMap<String, Object> Mid_Values = Aldi_app.GPS20_getReportSummary(1);
            int Mid_Step = (int) Mid_Values.get("Monthly_Summary_Step");
            int Mid_Distance = (int) Mid_Values.get("Monthly_Summary_Distance");
            int Mid_Calories = (int) Mid_Values.get("Monthly_Summary_Calories");
            int Mid_Active = (int) Mid_Values.get("Monthly_Summary_Active");
            int Mid_Sleep = (int) Mid_Values.get("Monthly_Summary_Sleep");
            int Mid_Deep = (int) Mid_Values.get("Monthly_Summary_Deep_Sleep");

            String activetime;
            if (Mid_Active >= 60) {
                int Active_hour = Mid_Active / 60;
                int Active_min = Mid_Active % 60;
                activetime = String.valueOf(Active_hour) + "h ";
                if (Active_min != 0) {
                    activetime += String.valueOf(Active_min) + "m";
                }
            } else {
                activetime = String.valueOf(Mid_Active) + "min";
            }

            String sleeptime;
            if (Mid_Sleep >= 60) {
                int SLeep_hour = Mid_Sleep / 60;
                int SLeep_min = Mid_Sleep % 60;
                sleeptime = String.valueOf(SLeep_hour) + "h ";
                if (SLeep_min != 0) {
                    sleeptime += String.valueOf(SLeep_min) + "m";
                }
            } else {
                sleeptime = String.valueOf(Mid_Sleep) + "min";
            }

            Step_val.setText(String.valueOf(Mid_Step));
            Active_val.setText(activetime);
            Sleep_val.setText(sleeptime);
            if (Mid_Sleep == 0) {
                Deep_val.setText("0%");
            } else {
                Deep_val.setText(String.format(Locale.US, "%.1f", ((double) Mid_Deep * 100) / Mid_Sleep) + "%");
            }
            // Same distance truncation and integer calorie division as in the week branch.
            if (Activity_Type == 1) {
                DecimalFormat df = new DecimalFormat("0.0");
                df.setRoundingMode(RoundingMode.DOWN);
                DisCal_val.setText(df.format((double) Mid_Distance / 10000000));
                DisCal_title.setText(getString(Prefs.getBoolean("Setting_User_isMetric", true) ? R.string.Unit_Km : R.string.Unit_Mile));
            } else {
                DisCal_val.setText(String.valueOf(Mid_Calories / 10000));
                DisCal_title.setText(getString(R.string.Unit_KCalories));
            }
            // The month chart gets Month_Calendar itself as its start date, not a string from the
            // summary.
            Chart_graph_month.InitTouch();
            Chart_graph_month.setStartDate(Month_Calendar);

            if (Activity_Type == 0) {
                Chart_graph_month.setGraphTitle("", 2);
                Chart_graph_month.SetUnitTitle(getString(R.string.WB_chart_count));
                Chart_graph_month.SetWeely_Step_Data(Aldi_app.GPS20_getReportGraph(1, 2));
            } else if (Activity_Type == 1) {
                Chart_graph_month.setGraphTitle("", 0);
                Chart_graph_month.SetUnitTitle(getString(Prefs.getBoolean("Setting_User_isMetric", true) ? R.string.Unit_Km : R.string.Unit_Mile));
                Chart_graph_month.SetWeely_Distance_Data(Aldi_app.GPS20_getReportGraph(1, 0));
            } else if (Activity_Type == 2) {
                Chart_graph_month.setGraphTitle("", 1);
                Chart_graph_month.SetUnitTitle(getString(R.string.Unit_KCalories));
                Chart_graph_month.SetWeely_Calories_Data(Aldi_app.GPS20_getReportGraph(1, 1));
            } else if (Activity_Type == 3) {
                Chart_graph_month.setGraphTitle("", 3);
                Chart_graph_month.SetUnitTitle(getString(R.string.Unit_hour));
                Chart_graph_month.SetWeely_Sleep_Data(Aldi_app.GPS20_getReportGraph(1, 3));
            } else if (Activity_Type == 4) {
                Chart_graph_month.setGraphTitle("", 4);
                Chart_graph_month.SetUnitTitle(getString(R.string.Unit_min));
                Chart_graph_month.SetWeely_Active_Data(Aldi_app.GPS20_getReportGraph(1, 4));
            } else if (Activity_Type == 5) {
                Chart_graph_month.setGraphTitle("", 5);
                Chart_graph_month.SetUnitTitle(getString(R.string.Unit_BPM));
                Chart_graph_month.SetWeely_HR_Data(Aldi_app.GPS20_getReportGraph(1, 5));
            }
            Chart_graph_month.UiUpdate();

        } else if (type == 2) { //year
            // The year branch uses period index 2, Year_ summary keys, and a different
            // average-title resource from the week and month branches.
            Tab_Week.setBackgroundResource(R.drawable.tab_3on_1);
            Tab_Month.setBackgroundResource(R.drawable.tab_3on_2);
            Tab_Year.setBackgroundResource(R.drawable.tab_3on_3);
            Aldi_app.GPS20_LoadYearData(Year_Calendar);
            Average_Title.setText(getString(R.string.WB_history_daily_average_week));
            SimpleDateFormat date_format = new SimpleDateFormat("yyyy");
            Average_Date.setText(date_format.format(Year_Calendar.getTime()));
            HashMap<String, Object> Mid_Values = Aldi_app.GPS20_getReportSummary(2);
            int Mid_Step = (int) Mid_Values.get("Year_Summary_Step");
            int Mid_Distance = (int) Mid_Values.get("Year_Summary_Distance");
            int Mid_Calories = (int) Mid_Values.get("Year_Summary_Calories");
            int Mid_Active = (int) Mid_Values.get("Year_Summary_Active");
            int Mid_Sleep = (int) Mid_Values.get("Year_Summary_Sleep");
            int Mid_Deep = (int) Mid_Values.get("Year_Summary_Deep_Sleep");

            String activetime;
            if (Mid_Active >= 60) {
                int Active_hour = Mid_Active / 60;
                int Active_min = Mid_Active % 60;
                activetime = String.valueOf(Active_hour) + "h ";
                if (Active_min != 0) {
                    activetime += String.valueOf(Active_min) + "m";
                }
            } else {
                activetime = String.valueOf(Mid_Active) + "min";
            }

            String sleeptime;
            if (Mid_Sleep >= 60) {
                int SLeep_hour = Mid_Sleep / 60;
                int SLeep_min = Mid_Sleep % 60;
                sleeptime = String.valueOf(SLeep_hour) + "h ";
                if (SLeep_min != 0) {
                    sleeptime += String.valueOf(SLeep_min) + "m";
                }
            } else {
                sleeptime = String.valueOf(Mid_Sleep) + "min";
            }

            Step_val.setText(String.valueOf(Mid_Step));
            Active_val.setText(activetime);
            Sleep_val.setText(sleeptime);
            if (Mid_Sleep == 0) {
                Deep_val.setText("0%");
            } else {
                Deep_val.setText(String.format(Locale.US, "%.1f", ((double) Mid_Deep * 100) / Mid_Sleep) + "%");
            }
            if (Activity_Type == 1) {
                DecimalFormat df = new DecimalFormat("0.0");
                df.setRoundingMode(RoundingMode.DOWN);
                DisCal_val.setText(df.format((double) Mid_Distance / 10000000));
                DisCal_title.setText(getString(Prefs.getBoolean("Setting_User_isMetric", true) ? R.string.Unit_Km : R.string.Unit_Mile));
            } else {
                DisCal_val.setText(String.valueOf(Mid_Calories / 10000));
                DisCal_title.setText(getString(R.string.Unit_KCalories));
            }
            Chart_graph_year.InitTouch();
            // Year_Calendar's month and day come either from the current date or from the year
            // dialog, which sets the day to 1.
            Chart_graph_year.setStartDate(Year_Calendar);

            if (Activity_Type == 0) {
                Chart_graph_year.setGraphTitle("", 2);
                Chart_graph_year.SetUnitTitle(getString(R.string.WB_chart_count));
                Chart_graph_year.SetWeely_Step_Data(Aldi_app.GPS20_getReportGraph(2, 2));
            } else if (Activity_Type == 1) {
                Chart_graph_year.setGraphTitle("", 0);
                Chart_graph_year.SetUnitTitle(getString(Prefs.getBoolean("Setting_User_isMetric", true) ? R.string.Unit_Km : R.string.Unit_Mile));
                Chart_graph_year.SetWeely_Distance_Data(Aldi_app.GPS20_getReportGraph(2, 0));
            } else if (Activity_Type == 2) {
                Chart_graph_year.setGraphTitle("", 1);
                Chart_graph_year.SetUnitTitle(getString(R.string.Unit_KCalories));
                Chart_graph_year.SetWeely_Calories_Data(Aldi_app.GPS20_getReportGraph(2, 1));
            } else if (Activity_Type == 3) {
                Chart_graph_year.setGraphTitle("", 3);
                Chart_graph_year.SetUnitTitle(getString(R.string.Unit_hour));
                Chart_graph_year.SetWeely_Sleep_Data(Aldi_app.GPS20_getReportGraph(2, 3));
            } else if (Activity_Type == 4) {
                Chart_graph_year.setGraphTitle("", 4);
                Chart_graph_year.SetUnitTitle(getString(R.string.Unit_min));
                Chart_graph_year.SetWeely_Active_Data(Aldi_app.GPS20_getReportGraph(2, 4));
            } else if (Activity_Type == 5) {
                Chart_graph_year.setGraphTitle("", 5);
                Chart_graph_year.SetUnitTitle(getString(R.string.Unit_BPM));
                Chart_graph_year.SetWeely_HR_Data(Aldi_app.GPS20_getReportGraph(2, 5));
            }
            Chart_graph_year.UiUpdate();
        }
        // The title is rebuilt from GraphType, not from type; every caller in this class passes
        // GraphType, so the two agree.
        SetTitle();
    }

    /**
     * Shows the scroll container and chart of one tab and hides the other four views with GONE, so
     * they take no layout space. A type other than 0, 1 or 2 changes nothing, and any exception is
     * caught, leaving visibility as it was.
     */
    private void Display_Graph(int type) {
        try {
            if (type == 0) { //week
                Chart_scroll_week.setVisibility(View.VISIBLE);
                Chart_graph_week.setVisibility(View.VISIBLE);
                Chart_scroll_month.setVisibility(View.GONE);
                Chart_graph_month.setVisibility(View.GONE);
                Chart_scroll_year.setVisibility(View.GONE);
                Chart_graph_year.setVisibility(View.GONE);
            } else if (type == 1) { //month
                Chart_scroll_week.setVisibility(View.GONE);
                Chart_graph_week.setVisibility(View.GONE);
                Chart_scroll_month.setVisibility(View.VISIBLE);
                Chart_graph_month.setVisibility(View.VISIBLE);
                Chart_scroll_year.setVisibility(View.GONE);
                Chart_graph_year.setVisibility(View.GONE);
            } else if (type == 2) { //year
                Chart_scroll_week.setVisibility(View.GONE);
                Chart_graph_week.setVisibility(View.GONE);
                Chart_scroll_month.setVisibility(View.GONE);
                Chart_graph_month.setVisibility(View.GONE);
                Chart_scroll_year.setVisibility(View.VISIBLE);
                Chart_graph_year.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Looks up every view inside the static view, so onCreateView must set it first. It also gives
     * the charts the display width, passes the date-order preference to the week chart only, and
     * restores the activity type.
     */
    private void InitComp() {
        Tab_Week = (ImageView) view.findViewById(R.id.wb_chart_tab_1);
        Tab_Month = (ImageView) view.findViewById(R.id.wb_chart_tab_2);
        Tab_Year = (ImageView) view.findViewById(R.id.wb_chart_tab_3);
        Chart_scroll_week = (Horizontalscroll) view.findViewById(R.id.wb_history_scroll_week);
        Chart_graph_week = (WristBand_history_Week) view.findViewById(R.id.wb_history_graph_week);
        Chart_scroll_month = (Horizontalscroll) view.findViewById(R.id.wb_history_scroll_month);
        Chart_graph_month = (WristBand_history_Month) view.findViewById(R.id.wb_history_graph_month);
        Chart_scroll_year = (Horizontalscroll) view.findViewById(R.id.wb_history_scroll_year);
        Chart_graph_year = (WristBand_history_Year) view.findViewById(R.id.wb_history_graph_year);
        TypeString = (TextView) view.findViewById(R.id.wb_history_graph_type);

        Average_Title = (TextView) view.findViewById(R.id.wb_history_average_title);
        Average_Date = (TextView) view.findViewById(R.id.wb_history_average_val);
        // Display.getSize reports the usable area in pixels, which can be smaller than the
        // physical screen when system bars take space.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        ScreenWidth = size.x;
        Step_val = (TextView) view.findViewById(R.id.wb_history_step_val);
        Active_val = (TextView) view.findViewById(R.id.wb_history_step_active);
        DisCal_val = (TextView) view.findViewById(R.id.wb_history_distcal_val);
        Sleep_val = (TextView) view.findViewById(R.id.wb_history_sleep_val);
        Deep_val = (TextView) view.findViewById(R.id.wb_history_deep_val);
        DisCal_title = (TextView) view.findViewById(R.id.wb_history_distcal_title);
        Chart_graph_week.setScreenSize(ScreenWidth);
        Chart_graph_month.setScreenSize(ScreenWidth);
        Chart_graph_year.setScreenSize(ScreenWidth);
        if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
            Chart_graph_week.set_isDDMM_setting(true);
        } else {
            Chart_graph_week.set_isDDMM_setting(false);
        }
        // A saved heart-rate selection falls back to steps when the heart-rate preference is off.
        // The picker then has only five entries (0 to 4), so this keeps its starting value inside
        // that range.
        Activity_Type = Prefs.getInt("WristBand_History_Activity_Type", 0);
        if (!Prefs.getBoolean("Writband_Display_HR_Setting", false) && (Activity_Type == 5)) {
            Activity_Type = 0;
        }

        // The label is the type name followed by a down-pointing triangle; the picker's Select
        // handler rebuilds the same text.
        if (Activity_Type == 0) {
            TypeString.setText(getString(R.string.WB_history_Type_Step) + " \u25BC");
        } else if (Activity_Type == 1) {
            TypeString.setText(getString(R.string.WB_history_Type_Distance) + " \u25BC");
        } else if (Activity_Type == 2) {
            TypeString.setText(getString(R.string.WB_history_Type_Calories) + " \u25BC");
        } else if (Activity_Type == 3) {
            TypeString.setText(getString(R.string.WB_history_Type_Sleep) + " \u25BC");
        } else if (Activity_Type == 4) {
            TypeString.setText(getString(R.string.WB_history_Type_Active) + " \u25BC");
        } else if (Activity_Type == 5) {
            TypeString.setText(getString(R.string.WB_history_Type_HeartRate) + " \u25BC");
        }
    }

    /**
     * Attaches listeners to the views found by InitComp. The tabs only set GraphType and reload,
     * so each tab keeps its own calendar position.
     */
    private void InitAction() {
        //tab action
        Tab_Week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GraphType = 0;
                LoadData(GraphType);
            }
        });
        Tab_Month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GraphType = 1;
                LoadData(GraphType);
            }
        });
        Tab_Year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GraphType = 2;
                LoadData(GraphType);
            }
        });

        //Type select
        TypeString.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type picker is built anew each time the label is tapped, so a change to the
                // heart-rate preference shows up the next time it opens.
                RelativeLayout layout = new RelativeLayout(getActivity());

                final NumberPicker numberPicker = new NumberPicker(getActivity());

                String[] nums;
                if (!Prefs.getBoolean("Writband_Display_HR_Setting", false)) {
                    //no support HR
                    nums = new String[]{
                            getString(R.string.WB_history_Type_Step),
                            getString(R.string.WB_history_Type_Distance),
                            getString(R.string.WB_history_Type_Calories),
                            getString(R.string.WB_history_Type_Sleep),
                            getString(R.string.WB_history_Type_Active),
                    };
                } else {
                    nums = new String[]{
                            getString(R.string.WB_history_Type_Step),
                            getString(R.string.WB_history_Type_Distance),
                            getString(R.string.WB_history_Type_Calories),
                            getString(R.string.WB_history_Type_Sleep),
                            getString(R.string.WB_history_Type_Active),
                            getString(R.string.WB_history_Type_HeartRate),
                    };
                }
                // A range of 0 to length minus 1 lines the picker index up with Activity_Type,
                // because the names are listed in type-number order.
                numberPicker.setMaxValue(nums.length - 1);
                numberPicker.setMinValue(0);
                // No wrap, so scrolling past the last type stops there instead of jumping back to
                // the first.
                numberPicker.setWrapSelectorWheel(false);
                numberPicker.setDisplayedValues(nums);
                // Blocking descendant focus keeps the picker's inner text field from taking focus
                // and opening the soft keyboard.
                numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                numberPicker.setValue(Activity_Type);

                // The container gets 50 by 50 pixel parameters; the picker inside wraps its
                // content and is centered horizontally.
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(50, 50);
                RelativeLayout.LayoutParams numPicerParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPicerParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layout.setLayoutParams(param);
                layout.addView(numberPicker, numPicerParam);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setView(layout);
                // Not cancelable, so the dialog closes only through the Select or Cancel buttons.
                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The chosen index is stored with commit, which writes
                                // synchronously, before the label is updated and the current tab
                                // reloads.
                                Activity_Type = numberPicker.getValue();
                                Prefs.edit().putInt("WristBand_History_Activity_Type", Activity_Type).commit();

                                if (Activity_Type == 0) {
                                    TypeString.setText(getString(R.string.WB_history_Type_Step) + " \u25BC");
                                } else if (Activity_Type == 1) {
                                    TypeString.setText(getString(R.string.WB_history_Type_Distance) + " \u25BC");
                                } else if (Activity_Type == 2) {
                                    TypeString.setText(getString(R.string.WB_history_Type_Calories) + " \u25BC");
                                } else if (Activity_Type == 3) {
                                    TypeString.setText(getString(R.string.WB_history_Type_Sleep) + " \u25BC");
                                } else if (Activity_Type == 4) {
                                    TypeString.setText(getString(R.string.WB_history_Type_Active) + " \u25BC");
                                } else if (Activity_Type == 5) {
                                    TypeString.setText(getString(R.string.WB_history_Type_HeartRate) + " \u25BC");
                                }
                                LoadData(GraphType);
                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            // Cancel leaves Activity_Type, the preference and the chart unchanged.
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });

        //scroll listener
        Chart_scroll_week.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener() {
            // Passes the scroll position to the chart as its drawing offset, then clamps the
            // position at the chart width plus 20 minus the display width. For example, a
            // 1500-pixel chart on a 1080-pixel display stops at 440.
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                Chart_graph_week.setXOffset(Chart_scroll_week.getScrollX());
                int Max = Chart_graph_week.GetMaxWidth() + 20 - getActivity().getWindowManager().getDefaultDisplay().getWidth();
                if (Chart_scroll_week.getScrollX() >= Max) {
                    Chart_scroll_week.setScrollX(Max);
                }
            }
        });
        // The month listener uses the same offset and clamp as the week listener.
        Chart_scroll_month.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                Chart_graph_month.setXOffset(Chart_scroll_month.getScrollX());
                int Max = Chart_graph_month.GetMaxWidth() + 20 - getActivity().getWindowManager().getDefaultDisplay().getWidth();
                if (Chart_scroll_month.getScrollX() >= Max) {
                    Chart_scroll_month.setScrollX(Max);
                }
            }
        });
        // Year scrolling only forwards the offset to the chart.
        Chart_scroll_year.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                Chart_graph_year.setXOffset(Chart_scroll_year.getScrollX());
            }
        });
    }

    /**
     * Creates a date dialog that starts at Month_Calendar and uses reflection to hide the day
     * spinner, leaving month and year. It looks for a declared field named mDatePicker on the
     * dialog's own class, and for mDaySpinner on that field's declared type. If either name is
     * absent nothing is hidden, and any exception is caught, so the dialog still opens.
     */
    private DatePickerDialog createDialogWithoutDateField_month() {
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), month_datepicker,
                Month_Calendar.get(Calendar.YEAR),
                Month_Calendar.get(Calendar.MONTH),
                Month_Calendar.get(Calendar.DAY_OF_MONTH));

        // A null title removes the date heading from the dialog.
        dpd.setTitle(null);
        try {
            java.lang.reflect.Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
            for (java.lang.reflect.Field datePickerDialogField : datePickerDialogFields) {
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
                    // Fields are read from the declared type of mDatePicker, not from the runtime
                    // class of the picker instance.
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
     * Uses the same lookup as the month dialog but also hides mMonthSpinner, so only the year can
     * be changed. The listener therefore receives the month the dialog started with.
     */
    private DatePickerDialog createDialogWithoutDateField_year() {
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), year_datepicker,
                Year_Calendar.get(Calendar.YEAR),
                Year_Calendar.get(Calendar.MONTH),
                Year_Calendar.get(Calendar.DAY_OF_MONTH));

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
                            Object MonthPicker = new Object();
                            MonthPicker = datePickerField.get(datePicker);
                            ((View) MonthPicker).setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return dpd;
    }

    /**
     * After a date is chosen, moves Week_Calendar back one day at a time to the Sunday on or
     * before it, then reloads. A Wednesday moves back three days, and the loop takes at most six
     * steps. The time of day is kept.
     */
    DatePickerDialog.OnDateSetListener week_datepicker = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Week_Calendar.set(year, monthOfYear, dayOfMonth);
            while (Week_Calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                Week_Calendar.add(Calendar.DAY_OF_MONTH, -1);
            }
            LoadData(GraphType);
        }
    };

    DatePickerDialog.OnDateSetListener month_datepicker = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The day is forced to 1, so later month steps from the arrows never clamp the day.
            Month_Calendar.set(year, monthOfYear, 1);
            LoadData(GraphType);
        }
    };
    DatePickerDialog.OnDateSetListener year_datepicker = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Keeps the picker's month, which the hidden spinner leaves at Year_Calendar's month,
            // and sets the day to 1.
            Year_Calendar.set(year, monthOfYear, 1);
            LoadData(GraphType);
        }
    };
}
