/*
 * Shows an activity history screen with week, month and year tabs: one summary panel of totals and
 * one scrollable chart, both filled from the application object for the period currently selected.
 * Three Calendar fields hold the selected week, month and year independently, and arrows, date
 * pickers and tab taps change a calendar or GraphType and then call LoadData. LoadData asks the
 * application to load that period, reads its summary map and the graph data for the chosen
 * activity type, fills the views and finally pushes a title string to the host activity. The
 * chosen activity type is kept in SharedPreferences so it survives between screens; the views must
 * be bound by InitComp before any LoadData call.
 */
package com.gardenia.aldi_project.watchanalog;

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

/**
 * Fragment whose state is the selected tab (GraphType), the selected activity (Activity_Type) and
 * one calendar per tab; every user action ends in LoadData(GraphType), which redraws everything
 * from those values.
 */
public class Analog_history extends Fragment {

    /**
     * Root of the inflated layout; InitComp looks up every child view through it, so it must be
     * set before InitComp runs.
     */
    private View view;

    // Screen Size
    private int ScreenWidth = 0;

    // Tab
    private ImageView Tab_Week;
    private ImageView Tab_Month;
    private ImageView Tab_Year;

    // Date Select
    private TextView Average_Title;
    private TextView Average_Date;

    private TextView TypeString; // TextView Select Activity
    /**
     * Index 0 to 4 into the order Step, Distance, Calories, Sleep, Active, matching the
     * NumberPicker positions and the value stored under "WristBand_History_Activity_Type".
     */
    private int Activity_Type = 0;  // Activity shown in graph

    // Application
    private static Aldi_application Aldi_app;
    /**
     * Both are static, so they are shared by every instance of this fragment and are reassigned on
     * each onCreateView; any method that uses them needs onCreateView to have run at least once.
     */
    private static SharedPreferences Prefs;

    // Graph Type
    private int GraphType = 0; // Week / Month / Year

    // Graphical Element
    private Horizontalscroll Chart_scroll_week;
    /**
     * Each period has a Horizontalscroll wrapping its graph view; Display_Graph shows exactly one
     * pair and the scroll listeners in InitAction feed the scroll position into the matching
     * graph.
     */
    private WristBand_history_Week Chart_graph_week;

    private Horizontalscroll Chart_scroll_month;
    /**
     * Month chart; unlike the week chart it is given a Calendar through setStartDate rather than a
     * start string from the summary map.
     */
    private WristBand_history_Month Chart_graph_month;

    private Horizontalscroll Chart_scroll_year;
    /**
     * Year chart; its scroll listener only forwards the offset and sets no right-hand scroll
     * limit.
     */
    private WristBand_history_Year Chart_graph_year;

    // Summary
    private TextView Step_val, Active_val;
    /**
     * DisCal_val and DisCal_title show distance when Activity_Type is 1 and calories for every
     * other type, so the title text is rewritten on each load.
     */
    private TextView DisCal_val, DisCal_title;
    private TextView Sleep_val, Deep_val;

    /**
     * Inflates the layout, caches the application object and preferences, binds views, attaches
     * listeners and draws the initial tab, which is week because GraphType starts at 0.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the layout params of the layout's root are not resolved
        // against the container.
        view = inflater.inflate(R.layout.wb_history,  null);
        // Application
        Aldi_app = (Aldi_application)getActivity().getApplicationContext();

        // Preferences hold the date order, metric flag, country code and saved activity type read
        // throughout this class.
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

        // InitComp must run before InitAction and LoadData, because both dereference the view
        // fields it assigns and InitComp also restores Activity_Type from preferences.
        InitComp();
        InitAction();
        // Load Week Data
        LoadData(GraphType);

        return view;
    }

    //Week Calendar
    private Calendar Week_Calendar = Calendar.getInstance();
    /**
     * Month_Calendar and Year_Calendar start at the current moment with today's day; adding one
     * month to a day-31 value makes Calendar clamp to the last valid day, e.g. January 31 plus one
     * month gives the end of February.
     */
    private Calendar Month_Calendar = Calendar.getInstance();
    private Calendar Year_Calendar = Calendar.getInstance();

    //Arrow BTN
    public void Main_ArrowDate(boolean Isright){
        // Moves only the calendar of the visible tab: seven days for week, one month or one year
        // for the others; with any other GraphType no calendar changes but the reload still
        // happens.
        if(GraphType == 0){
            // Week
            if(Isright)Week_Calendar.add(Calendar.DAY_OF_YEAR, 7);
            else Week_Calendar.add(Calendar.DAY_OF_YEAR,-7);

        }else if(GraphType == 1){
            // Month
            if(Isright)Month_Calendar.add(Calendar.MONTH,1);
            else Month_Calendar.add(Calendar.MONTH,-1);

        }else if(GraphType == 2){
            // Year
            if(Isright)Year_Calendar.add(Calendar.YEAR, 1);
            else Year_Calendar.add(Calendar.YEAR,-1);
        }

        // Reload after the shift so the summary, graph and title reflect the new calendar value.
        LoadData(GraphType);

    }

    // Calendar BTN
    public void Main_Calendar(){
        // Show Date Picker
        if(GraphType == 0) {
            // DatePickerDialog
            Calendar Cal = Calendar.getInstance();
            // The dialog opens on the day Week_Calendar currently holds; month is 0-based in both
            // Calendar and the listener, so the values pass straight through.
            DatePickerDialog dialog = new DatePickerDialog(getActivity(), week_datepicker, Week_Calendar.get(Calendar.YEAR), Week_Calendar.get(Calendar.MONTH), Week_Calendar.get(Calendar.DAY_OF_MONTH));
            // Cal is a fresh Calendar.getInstance(), so the picker cannot go past the current
            // moment and future weeks cannot be chosen from the dialog.
            dialog.getDatePicker().setMaxDate(Cal.getTimeInMillis());
            dialog.setTitle(null);
            dialog.show();


        }else if(GraphType == 1) {

            // DatePickerDialog
            createDialogWithoutDateField_month().show();

        }else if(GraphType == 2) {
            // DatePickerDialog
            createDialogWithoutDateField_year().show();
        }
    }

    /**
     * Week picker callback: stores the picked day and then normalises it to the Sunday that begins
     * its week before reloading.
     */
    DatePickerDialog.OnDateSetListener week_datepicker = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // Only year, month and day are set; the time of day already in Week_Calendar stays as
            // it was.
            Week_Calendar.set(year, month, dayOfMonth);
            // Move back to the start of the week (Sunday)
            while(Week_Calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY){
                // Steps back one day until DAY_OF_WEEK is Sunday, e.g. a picked Wednesday takes
                // three steps and a picked Sunday takes none.
                Week_Calendar.add(Calendar.DAY_OF_YEAR, -1);
            }

            LoadData(GraphType);
        }
    };

    /**
     * Month picker callback; the day spinner is hidden in this dialog, so only year and month
     * matter.
     */
    DatePickerDialog.OnDateSetListener month_datepicker = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

            // Day forced to 1, so the month calendar always points at the first of the chosen
            // month after a pick, unlike after arrow moves.
            Month_Calendar.set(year, month, 1);

            LoadData(GraphType);
        }
    };

    /**
     * Year picker callback; month and day spinners are hidden when the reflection in
     * createDialogWithoutDateField_year succeeds.
     */
    DatePickerDialog.OnDateSetListener year_datepicker = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

            // Keeps the month value the dialog reports and sets the day to 1; with the month
            // spinner hidden that month is the one the dialog was opened with.
            Year_Calendar.set(year, month, 1);

            LoadData(GraphType);
        }
    };


    // Set Date Title
    public void SetTitle(){
        // Builds the header text for the current tab and hands it to the host activity, which must
        // be an Analog_Fragmentactivity or the cast throws ClassCastException.
        String DateText = "";
        if(GraphType == 0){

            // When the stored country code equals 233 the week header shows the weekday and
            // day/month of Week_Calendar; otherwise it shows the week number and year, with 81 as
            // the default code.
            if(Prefs.getInt("Setting_User_Country", 81) == 233){
                if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("EEE  d/M");
                    DateText = dateFormat.format(Week_Calendar.getTime());
                }else{
                    SimpleDateFormat dateFormat = new SimpleDateFormat("EEE  M/d");
                    DateText = dateFormat.format(Week_Calendar.getTime());
                }
            }else {
                // WEEK_OF_YEAR can report week 1 for a date still in December, so the year shown
                // is bumped by one to match that week number rather than the calendar year of the
                // date.
                if(Week_Calendar.get(Calendar.WEEK_OF_YEAR) == 1 && Week_Calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
                    DateText = getString(R.string.Unit_Week) + "  " + Week_Calendar.get(Calendar.WEEK_OF_YEAR) + "  " + (Week_Calendar.get(Calendar.YEAR)+1);
                }else{
                    DateText = getString(R.string.Unit_Week) + "  " + Week_Calendar.get(Calendar.WEEK_OF_YEAR) + "  " + Week_Calendar.get(Calendar.YEAR);
                }
            }
        }else if(GraphType == 1){
            // Month and year headers use the default locale for the month abbreviation, since no
            // Locale is passed to SimpleDateFormat.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM  yyyy");
            DateText = dateFormat.format(Month_Calendar.getTime());
        }else if(GraphType == 2){
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
            DateText = dateFormat.format(Year_Calendar.getTime());
        }

        ((Analog_Fragmentactivity)getActivity()).SetHistoryTitle(DateText);
    }

    /**
     * Public entry that redraws the current tab without changing any calendar or selection.
     */
    public void RefreshData(){
        LoadData(GraphType);
    }

    // LoadData
    public void LoadData(int GraphType){

        // Hides the charts of the other two tabs first; the three branches below then follow the
        // same steps: tab images, application load, date text, summary fields, chart setup, chart
        // refresh.
        Display_Graph(GraphType);

        if(GraphType == 0){
            // Weekly
            Tab_Week.setBackgroundResource(R.drawable.tab_1on_1);
            Tab_Month.setBackgroundResource(R.drawable.tab_1on_2);
            Tab_Year.setBackgroundResource(R.drawable.tab_1on_3);

            // The application is asked to load the week of Week_Calendar before the summary map
            // and graph data for period 0 are read below.
            Aldi_app.Analog_LoadWeeklyData(Week_Calendar);

            // Date Text
            Average_Title.setText(getString(R.string.WB_history_daily_average));
            SimpleDateFormat dateFormat = null;
            // Preference default true means day-first order, e.g. "05 / 03 / 2024 Sun" style
            // output; false switches to month-first.
            if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
                dateFormat = new SimpleDateFormat("dd / MM / yyyy EEE");
            }else{
                dateFormat = new SimpleDateFormat("MM / dd / yyyy EEE");
            }
            Average_Date.setText(dateFormat.format(Week_Calendar.getTime()));

            // Each value is unboxed by the (int) cast, so the map must hold an Integer under every
            // key read here; a missing key throws NullPointerException and another boxed type
            // throws ClassCastException.
            HashMap<String, Object> Data = Aldi_app.Analog_getReportSummary(0);
            int Step = (int)Data.get("Weekly_Summary_Step");
            int Distance = (int)Data.get("Weekly_Summary_Distance");
            int Calories = (int)Data.get("Weekly_Summary_Calories");
            int Active = (int)Data.get("Weekly_Summary_Active");
            int Sleep = (int)Data.get("Weekly_Summary_Sleep");
            int Deep = (int)Data.get("Weekly_Summary_Deep_Sleep");

            String ActiveTxt = "";
            // Minutes become hours and minutes: 135 gives "2h 15m", 120 gives "2h " with no
            // minutes part, and 45 stays "45min".
            if(Active >= 60) {
                ActiveTxt = (Active/60) + "h ";
                if((Active%60) != 0)ActiveTxt += (Active%60) + "m";
            }else{
                ActiveTxt = Active + "min";
            }

            String SleepTxt = "";
            if(Sleep >= 60) {
                SleepTxt = (Sleep/60) + "h ";
                if((Sleep%60) != 0)SleepTxt += (Sleep%60) + "m";
            }else{
                SleepTxt = Sleep + "min";
            }

            Step_val.setText(String.valueOf(Step));
            Active_val.setText(ActiveTxt);
            Sleep_val.setText(SleepTxt);

            // Zero sleep is caught first so the percentage never divides by zero.
            if (Sleep == 0){
                Deep_val.setText("0%");
            }else{
                // Deep sleep as a share of total sleep with one decimal and a dot separator
                // because of Locale.US, e.g. Deep 90 and Sleep 400 give "22.5%".
                Deep_val.setText(String.format(Locale.US,"%.1f",((double)Deep*100.0f)/(double)Sleep) + "%");
            }

            // Distance is shown only for Activity_Type 1; the unit label follows the metric
            // preference, defaulting to the km string.
            if (Activity_Type == 1) {
                DecimalFormat f = new DecimalFormat("0.0");
                f.setRoundingMode(RoundingMode.DOWN);
                // Divides by 1E07 as a double and truncates to one decimal because of
                // RoundingMode.DOWN, e.g. 123456789 gives 12.3456789 and is shown as "12.3".
                DisCal_val.setText(f.format(Distance / 1E07));

                DisCal_title.setText(getString(Prefs.getBoolean("Setting_User_isMetric", true) ? R.string.Unit_Km : R.string.Unit_Mile));
            } else {
                // Integer division drops the remainder, e.g. 254321 is shown as "25".
                DisCal_val.setText(String.valueOf(Calories / 10000));

                DisCal_title.setText(getString(R.string.Unit_KCalories));
            }

            // Touch state is reset before new data is set, and UiUpdate is called only after all
            // setters so the chart redraws once with the final data.
            Chart_graph_week.InitTouch();

            // The week chart takes its start label from the summary map's "Weekly_Summary_Start"
            // entry; the map value must be a String for this cast.
            Chart_graph_week.setStartWeekDate((String)Data.get("Weekly_Summary_Start"));

            // Activity_Type maps to a graph kind passed both to setGraphTitle and as the second
            // argument of Analog_getReportGraph: Step 2, Distance 0, Calories 1, Sleep 3, Active
            // 4; a type outside 0 to 4 leaves the chart data unchanged.
            if (Activity_Type == 0){
                Chart_graph_week.setGraphTitle("", 2);
                Chart_graph_week.SetUnitTitle(getString(R.string.WB_chart_count));

                Chart_graph_week.SetWeely_Step_Data(Aldi_app.Analog_getReportGraph(0, 2));
            } else if (Activity_Type == 1) {
                Chart_graph_week.setGraphTitle("", 0);
                Chart_graph_week.SetUnitTitle(getString(Prefs.getBoolean("Setting_User_isMetric", true) ? R.string.Unit_Km : R.string.Unit_Mile));

                Chart_graph_week.SetWeely_Distance_Data(Aldi_app.Analog_getReportGraph(0, 0));
            } else if (Activity_Type == 2) {
                Chart_graph_week.setGraphTitle("", 1);
                Chart_graph_week.SetUnitTitle(getString(R.string.Unit_KCalories));

                Chart_graph_week.SetWeely_Calories_Data(Aldi_app.Analog_getReportGraph(0, 1));
            } else if (Activity_Type == 3){
                Chart_graph_week.setGraphTitle("", 3);
                Chart_graph_week.SetUnitTitle(getString(R.string.Unit_hour));

                Chart_graph_week.SetWeely_Sleep_Data(Aldi_app.Analog_getReportGraph(0, 3));
            } else if (Activity_Type == 4){
                Chart_graph_week.setGraphTitle("", 4);
                Chart_graph_week.SetUnitTitle(getString(R.string.Unit_min));

                Chart_graph_week.SetWeely_Active_Data(Aldi_app.Analog_getReportGraph(0, 4));
            }

            // Redraw after the title, unit and data have all been set.
            Chart_graph_week.UiUpdate();

        }else if(GraphType == 1){
            // Month
            Tab_Week.setBackgroundResource(R.drawable.tab_2on_1);
            Tab_Month.setBackgroundResource(R.drawable.tab_2on_2);
            Tab_Year.setBackgroundResource(R.drawable.tab_2on_3);

            // Same steps as the week branch, using period 1 and the "Monthly_" keys, with
            // Month_Calendar selecting the month to load.
            Aldi_app.Analog_LoadMonthlyData(Month_Calendar);

            // Date Text
            Average_Title.setText(getString(R.string.WB_history_daily_average));
            // Month text needs no date-order preference, so no day-first branch is used here.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMM  yyyy");
            Average_Date.setText(dateFormat.format(Month_Calendar.getTime()));

            HashMap<String, Object> Data = Aldi_app.Analog_getReportSummary(1);
            int Step = (int)Data.get("Monthly_Summary_Step");
            int Distance = (int)Data.get("Monthly_Summary_Distance");
            int Calories = (int)Data.get("Monthly_Summary_Calories");
            int Active = (int)Data.get("Monthly_Summary_Active");
            int Sleep = (int)Data.get("Monthly_Summary_Sleep");
            int Deep = (int)Data.get("Monthly_Summary_Deep_Sleep");

            String ActiveTxt = "";
            if(Active >= 60) {
                ActiveTxt = (Active/60) + "h ";
                if((Active%60) != 0)ActiveTxt += (Active%60) + "m";
            }else{
                ActiveTxt = Active + "min";
            }

            String SleepTxt = "";
            if(Sleep >= 60) {
                SleepTxt = (Sleep/60) + "h ";
                if((Sleep%60) != 0)SleepTxt += (Sleep%60) + "m";
            }else{
                SleepTxt = Sleep + "min";
            }

            Step_val.setText(String.valueOf(Step));
            Active_val.setText(ActiveTxt);
            Sleep_val.setText(SleepTxt);

            if (Sleep == 0){
                Deep_val.setText("0%");
            }else{
                Deep_val.setText(String.format(Locale.US,"%.1f",((double)Deep*100.0f)/(double)Sleep) + "%");
            }

            if (Activity_Type == 1) {
                DecimalFormat f = new DecimalFormat("0.0");
                f.setRoundingMode(RoundingMode.DOWN);
                DisCal_val.setText(f.format(Distance / 1E07));

                DisCal_title.setText(getString(Prefs.getBoolean("Setting_User_isMetric", true) ? R.string.Unit_Km : R.string.Unit_Mile));
            } else {
                DisCal_val.setText(String.valueOf(Calories / 10000));

                DisCal_title.setText(getString(R.string.Unit_KCalories));
            }

            Chart_graph_month.InitTouch();

            // The month chart is given the Calendar object itself rather than a formatted start
            // string.
            Chart_graph_month.setStartDate(Month_Calendar);

            // Same activity-to-graph-kind mapping as the week branch, with period index 1.
            if (Activity_Type == 0){
                Chart_graph_month.setGraphTitle("", 2);
                Chart_graph_month.SetUnitTitle(getString(R.string.WB_chart_count));

                Chart_graph_month.SetWeely_Step_Data(Aldi_app.Analog_getReportGraph(1, 2));
            } else if (Activity_Type == 1) {
                Chart_graph_month.setGraphTitle("", 0);
                Chart_graph_month.SetUnitTitle(getString(Prefs.getBoolean("Setting_User_isMetric", true) ? R.string.Unit_Km : R.string.Unit_Mile));

                Chart_graph_month.SetWeely_Distance_Data(Aldi_app.Analog_getReportGraph(1, 0));
            } else if (Activity_Type == 2) {
                Chart_graph_month.setGraphTitle("", 1);
                Chart_graph_month.SetUnitTitle(getString(R.string.Unit_KCalories));

                Chart_graph_month.SetWeely_Calories_Data(Aldi_app.Analog_getReportGraph(1, 1));
            } else if (Activity_Type == 3){
                Chart_graph_month.setGraphTitle("", 3);
                Chart_graph_month.SetUnitTitle(getString(R.string.Unit_hour));

                Chart_graph_month.SetWeely_Sleep_Data(Aldi_app.Analog_getReportGraph(1, 3));
            } else if (Activity_Type == 4){
                Chart_graph_month.setGraphTitle("", 4);
                Chart_graph_month.SetUnitTitle(getString(R.string.Unit_min));

                Chart_graph_month.SetWeely_Active_Data(Aldi_app.Analog_getReportGraph(1, 4));
            }

            Chart_graph_month.UiUpdate();

        }else if(GraphType == 2){
            // Year
            Tab_Week.setBackgroundResource(R.drawable.tab_3on_1);
            Tab_Month.setBackgroundResource(R.drawable.tab_3on_2);
            Tab_Year.setBackgroundResource(R.drawable.tab_3on_3);

            // Year branch: period 2, "Year_" keys and a different average title string than the
            // other two tabs.
            Aldi_app.Analog_LoadYearData(Year_Calendar);

            // Date Text
            Average_Title.setText(getString(R.string.WB_history_daily_average_week));
            // Only the four-digit year of Year_Calendar is shown in the average date field.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
            Average_Date.setText(dateFormat.format(Year_Calendar.getTime()));

            HashMap<String, Object> Data = Aldi_app.Analog_getReportSummary(2);
            int Step = (int)Data.get("Year_Summary_Step");
            int Distance = (int)Data.get("Year_Summary_Distance");
            int Calories = (int)Data.get("Year_Summary_Calories");
            int Active = (int)Data.get("Year_Summary_Active");
            int Sleep = (int)Data.get("Year_Summary_Sleep");
            int Deep = (int)Data.get("Year_Summary_Deep_Sleep");

            String ActiveTxt = "";
            if(Active >= 60) {
                ActiveTxt = (Active/60) + "h ";
                if((Active%60) != 0)ActiveTxt += (Active%60) + "m";
            }else{
                ActiveTxt = Active + "min";
            }

            String SleepTxt = "";
            if(Sleep >= 60) {
                SleepTxt = (Sleep/60) + "h ";
                if((Sleep%60) != 0)SleepTxt += (Sleep%60) + "m";
            }else{
                SleepTxt = Sleep + "min";
            }

            Step_val.setText(String.valueOf(Step));
            Active_val.setText(ActiveTxt);
            Sleep_val.setText(SleepTxt);

            if (Sleep == 0){
                Deep_val.setText("0%");
            }else{
                Deep_val.setText(String.format(Locale.US,"%.1f",((double)Deep*100.0f)/(double)Sleep) + "%");
            }

            if (Activity_Type == 1) {
                DecimalFormat f = new DecimalFormat("0.0");
                f.setRoundingMode(RoundingMode.DOWN);
                DisCal_val.setText(f.format(Distance / 1E07));

                DisCal_title.setText(getString(Prefs.getBoolean("Setting_User_isMetric", true) ? R.string.Unit_Km : R.string.Unit_Mile));
            } else {
                DisCal_val.setText(String.valueOf(Calories / 10000));

                DisCal_title.setText(getString(R.string.Unit_KCalories));
            }

            Chart_graph_year.InitTouch();

            // The year chart is given Year_Calendar as its start reference.
            Chart_graph_year.setStartDate(Year_Calendar);

            // Same activity-to-graph-kind mapping, with period index 2.
            if (Activity_Type == 0){
                Chart_graph_year.setGraphTitle("", 2);
                Chart_graph_year.SetUnitTitle(getString(R.string.WB_chart_count));

                Chart_graph_year.SetWeely_Step_Data(Aldi_app.Analog_getReportGraph(2, 2));
            } else if (Activity_Type == 1) {
                Chart_graph_year.setGraphTitle("", 0);
                Chart_graph_year.SetUnitTitle(getString(Prefs.getBoolean("Setting_User_isMetric", true) ? R.string.Unit_Km : R.string.Unit_Mile));

                Chart_graph_year.SetWeely_Distance_Data(Aldi_app.Analog_getReportGraph(2, 0));
            } else if (Activity_Type == 2) {
                Chart_graph_year.setGraphTitle("", 1);
                Chart_graph_year.SetUnitTitle(getString(R.string.Unit_KCalories));

                Chart_graph_year.SetWeely_Calories_Data(Aldi_app.Analog_getReportGraph(2, 1));
            } else if (Activity_Type == 3){
                Chart_graph_year.setGraphTitle("", 3);
                Chart_graph_year.SetUnitTitle(getString(R.string.Unit_hour));

                Chart_graph_year.SetWeely_Sleep_Data(Aldi_app.Analog_getReportGraph(2, 3));
            } else if (Activity_Type == 4){
                Chart_graph_year.setGraphTitle("", 4);
                Chart_graph_year.SetUnitTitle(getString(R.string.Unit_min));

                Chart_graph_year.SetWeely_Active_Data(Aldi_app.Analog_getReportGraph(2, 4));
            }

            Chart_graph_year.UiUpdate();
        }

        // Header text is refreshed on every load, so all calendar changes show in the host
        // activity's title as well.
        SetTitle();

    }


    /**
     * Shows the scroll and graph of one period and hides the other two with GONE so they take no
     * layout space; an unknown GraphType leaves all visibility unchanged.
     */
    private void Display_Graph(int GraphType){
        if(GraphType==0){
            // Week
            Chart_scroll_week.setVisibility(View.VISIBLE);
            Chart_graph_week.setVisibility(View.VISIBLE);

            Chart_scroll_month.setVisibility(View.GONE);
            Chart_graph_month.setVisibility(View.GONE);

            Chart_scroll_year.setVisibility(View.GONE);
            Chart_graph_year.setVisibility(View.GONE);
        }else if(GraphType == 1){
            // Month
            Chart_scroll_week.setVisibility(View.GONE);
            Chart_graph_week.setVisibility(View.GONE);

            Chart_scroll_month.setVisibility(View.VISIBLE);
            Chart_graph_month.setVisibility(View.VISIBLE);

            Chart_scroll_year.setVisibility(View.GONE);
            Chart_graph_year.setVisibility(View.GONE);
        }else if(GraphType == 2){
            // Year
            Chart_scroll_week.setVisibility(View.GONE);
            Chart_graph_week.setVisibility(View.GONE);

            Chart_scroll_month.setVisibility(View.GONE);
            Chart_graph_month.setVisibility(View.GONE);

            Chart_scroll_year.setVisibility(View.VISIBLE);
            Chart_graph_year.setVisibility(View.VISIBLE);
        }

    }


    // Init Component
    private void InitComp(){
        // Binds every view the fragment writes to, measures the screen width for the charts and
        // restores the saved activity type and its label.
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

        Average_Title = (TextView)view.findViewById(R.id.wb_history_average_title);
        Average_Date = (TextView) view.findViewById(R.id.wb_history_average_val);

        // Width in pixels of the default display, handed to all three charts through
        // setScreenSize.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        ScreenWidth = size.x;

        // Summary
        Step_val = (TextView) view.findViewById(R.id.wb_history_step_val);
        Active_val = (TextView) view.findViewById(R.id.wb_history_step_active);

        DisCal_val = (TextView) view.findViewById(R.id.wb_history_distcal_val);
        Sleep_val = (TextView) view.findViewById(R.id.wb_history_sleep_val);
        Deep_val = (TextView) view.findViewById(R.id.wb_history_deep_val);

        DisCal_title = (TextView) view.findViewById(R.id.wb_history_distcal_title);

        Chart_graph_week.setScreenSize(ScreenWidth);
        Chart_graph_month.setScreenSize(ScreenWidth);
        Chart_graph_year.setScreenSize(ScreenWidth);

        // Only the week chart receives the date-order setting; month and year charts are not given
        // it here.
        if(Prefs.getBoolean("Setting_User_is_DDMMYY", true)){
            Chart_graph_week.set_isDDMM_setting(true);
        }else{
            Chart_graph_week.set_isDDMM_setting(false);
        }


        /*
        0 : Step
        1 : Distance
        2 : Calories
        3 : Sleep
        4 : Active
         */
        Activity_Type = Prefs.getInt("WristBand_History_Activity_Type", 0);
        // A stored 5 is treated as Step, keeping the value within the picker's 0 to 4 range; other
        // out-of-range values leave the label text unchanged.
        if(Activity_Type == 5)Activity_Type = 0;
        // Label is the activity name plus a down-triangle marker showing it opens a picker.
        if(Activity_Type == 0){
            TypeString.setText(getString(R.string.WB_history_Type_Step) + " ▼");
        }else if(Activity_Type == 1){
            TypeString.setText(getString(R.string.WB_history_Type_Distance) + " ▼");
        }else if (Activity_Type == 2){
            TypeString.setText(getString(R.string.WB_history_Type_Calories) + " ▼");
        }else if(Activity_Type == 3){
            TypeString.setText(getString(R.string.WB_history_Type_Sleep) + " ▼");
        }else if(Activity_Type == 4){
            TypeString.setText(getString(R.string.WB_history_Type_Active) + " ▼");
        }

    }

    // Init Action
    private void InitAction(){

        // Each tab only sets GraphType and reloads; the calendars of the other tabs keep their
        // values when switching back and forth.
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


        // Opens a dialog with a NumberPicker listing the five activity names; the choice is
        // applied only when the positive button is pressed.
        TypeString.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RelativeLayout viewNoti = new RelativeLayout(getActivity()); // RelativeLayout
                final NumberPicker picker = new NumberPicker(getActivity());

                final String[] data = {getString(R.string.WB_history_Type_Step), getString(R.string.WB_history_Type_Distance), getString(R.string.WB_history_Type_Calories), getString(R.string.WB_history_Type_Sleep), getString(R.string.WB_history_Type_Active)};

                // Range 0 to 4 matches the five names in data, so picker value and Activity_Type
                // share the same index.
                picker.setMaxValue(4);
                picker.setMinValue(0);
                picker.setWrapSelectorWheel(false);
                picker.setDisplayedValues(data);
                picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                // Picker opens on the current selection; FOCUS_BLOCK_DESCENDANTS above keeps the
                // inner text field from taking focus and bringing up a keyboard.
                picker.setValue(Activity_Type);

                // The container gets fixed 50 by 50 params while the picker inside wraps its
                // content and is centred horizontally.
                RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(50, 50); //size
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); //layout in relativelayout

                param.addRule(RelativeLayout.CENTER_HORIZONTAL);

                viewNoti.setLayoutParams(par);
                viewNoti.addView(picker, param);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setView(viewNoti);

                // Not cancelable, so the dialog closes only through its two buttons.
                builder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Stores the new type in the field and in preferences, updates the
                                // label and redraws the current tab.
                                Activity_Type = picker.getValue();
                                // commit writes synchronously, so the saved type is on disk before
                                // the reload below.
                                Prefs.edit().putInt("WristBand_History_Activity_Type", Activity_Type).commit();

                                if(Activity_Type == 0){
                                    TypeString.setText(getString(R.string.WB_history_Type_Step) + " ▼");
                                }else if(Activity_Type == 1){
                                    TypeString.setText(getString(R.string.WB_history_Type_Distance) + " ▼");
                                }else if(Activity_Type == 2){
                                    TypeString.setText(getString(R.string.WB_history_Type_Calories) + " ▼");
                                }else if(Activity_Type == 3){
                                    TypeString.setText(getString(R.string.WB_history_Type_Sleep) + " ▼");
                                }else if(Activity_Type == 4){
                                    TypeString.setText(getString(R.string.WB_history_Type_Active) + " ▼");
                                }

                                // Only the current tab reloads; the others pick up the new type on
                                // their next LoadData.
                                LoadData(GraphType);
                            }
                        }).setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                    // Leaves Activity_Type unchanged and just closes the dialog.
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // Horizental Scroll View
        Chart_scroll_week.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // The graph receives the scroll position so it can draw relative to the visible
                // part.
                Chart_graph_week.setXOffset(Chart_scroll_week.getScrollX());

                // Right scroll limit is graph width plus a 20 pixel margin minus the display
                // width, e.g. 2000 + 20 - 1080 = 940; scrolling at or past it is pinned back to
                // it.
                int ScrollNum = (Chart_graph_week.GetMaxWidth() + 20) - getActivity().getWindowManager().getDefaultDisplay().getWidth();
                // Stop Sroll
                if(Chart_scroll_week.getScrollX() >= ScrollNum){
                    // Setting scrollX may raise this listener again, where the position already
                    // equals the limit.
                    Chart_scroll_week.setScrollX(ScrollNum);
                }
            }
        });

        // Horizental Scroll View
        Chart_scroll_month.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                Chart_graph_month.setXOffset(Chart_scroll_month.getScrollX());

                int ScrollNum = (Chart_graph_month.GetMaxWidth() + 20) - getActivity().getWindowManager().getDefaultDisplay().getWidth();
                // Stop Sroll
                if(Chart_scroll_month.getScrollX() >= ScrollNum){
                    Chart_scroll_month.setScrollX(ScrollNum);
                }
            }
        });

        // Horizental Scroll View
        Chart_scroll_year.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Year chart only receives its offset; no pinning is done for this scroll view.
                Chart_graph_year.setXOffset(Chart_scroll_year.getScrollX());
            }
        });


    }

    // Date Picker Month
    private DatePickerDialog createDialogWithoutDateField_month() {
        // Builds a normal date picker for Month_Calendar, then hides its day spinner by reading
        // private framework fields through reflection.
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), month_datepicker, Month_Calendar.get(Calendar.YEAR), Month_Calendar.get(Calendar.MONTH), Month_Calendar.get(Calendar.DAY_OF_MONTH));
        dpd.setTitle(null);

        try {
            // Scans the dialog's declared fields for "mDatePicker", then that field's type for
            // "mDaySpinner", and sets the spinner GONE; if a field is missing nothing is hidden,
            // and any exception is swallowed.
            for (Field datePickerDialogField : dpd.getClass().getDeclaredFields()) {
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
                    Field[] datePickerFields = datePickerDialogField.getType()
                            .getDeclaredFields();

                    for (Field datePickerField : datePickerFields) {
                        if ("mDaySpinner".equals(datePickerField.getName())) {
                            datePickerField.setAccessible(true);
                            Object dayPicker = datePickerField.get(datePicker);
                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Returned even if reflection failed, in which case the full date picker with the day
        // column is shown.
        return dpd;
    }

    // Date Picker Year
    private DatePickerDialog createDialogWithoutDateField_year() {
        // Same approach as the month dialog for Year_Calendar, but hides both the day and the
        // month spinners so only the year column remains.
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), year_datepicker, Year_Calendar.get(Calendar.YEAR), Year_Calendar.get(Calendar.MONTH), Year_Calendar.get(Calendar.DAY_OF_MONTH));
        dpd.setTitle(null);

        try {
            for (Field datePickerDialogField : dpd.getClass().getDeclaredFields()) {
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
                    Field[] datePickerFields = datePickerDialogField.getType()
                            .getDeclaredFields();

                    for (Field datePickerField : datePickerFields) {
                        if ("mDaySpinner".equals(datePickerField.getName())) {
                            datePickerField.setAccessible(true);
                            Object dayPicker = datePickerField.get(datePicker);
                            ((View) dayPicker).setVisibility(View.GONE);
                        } else if ("mMonthSpinner".equals(datePickerField.getName())) {
                            // The month spinner is hidden as well, which is why year_datepicker
                            // receives the month the dialog started with.
                            datePickerField.setAccessible(true);
                            Object monthPicker = datePickerField.get(datePicker);
                            ((View) monthPicker).setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Returned in any case; if reflection finds no matching fields the dialog shows all three
        // columns.
        return dpd;
    }

}
