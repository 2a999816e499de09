/*
 * Shows the wristband history screen, with one tab each for a week, a month and a year. It keeps a
 * separate date cursor (Calendar) for each tab, plus the chosen tab (GraphType) and the chosen
 * metric (Activity_Type). Those three pieces of state decide what LoadData fetches from the
 * application object and shows in the summary text views and in one of three chart views. The tab
 * clicks, the arrow and calendar entry points, the date-picker listeners and the metric picker
 * each change part of that state and then call LoadData. LoadData ends by pushing a period title
 * to the host activity. onCreateView needs its order: Prefs and the view come first, then InitComp
 * binds views, InitAction attaches listeners, and the first load runs.
 */
package com.gardenia.aldi_project.wristband;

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

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * The static fields Prefs and Aldi_app are shared by every instance of this class and are
 * reassigned each time a view is created.
 */
public class WB_history extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        // The layout is inflated without a parent, so the root's layout attributes are not
        // resolved against the container. The view is kept in a field because InitComp finds every
        // child through it.
        view = inflater.inflate(R.layout.wb_history, null);
        // The application object both loads period data and answers the summary and graph queries
        // in LoadData.
        Aldi_app = (Aldi_application) getActivity().getApplicationContext();
        // Prefs must be set before InitComp, which reads the date-order setting, the heart-rate
        // visibility setting and the saved metric.
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        // InitComp has to come before InitAction, because the listeners attach to the views it
        // looks up.
        InitComp();
        InitAction();
        // GraphType starts at 0, so the first screen shown is always the week tab.
        LoadData(GraphType);
        return view;
    }

    /**
     * Moves only the active tab's cursor by one period: true adds a period and false subtracts
     * one. The other two cursors keep their position. A GraphType outside 0 to 2 moves nothing but
     * still reloads.
     */
    public void Main_ArrowDate(boolean Back) {
        if (GraphType == 0) {
            if (Back == true) {
                // Calendar.add carries across year ends: a Sunday on 28 December plus 7 days
                // becomes Sunday 4 January of the next year.
                Week_Calendar.add(Calendar.DAY_OF_YEAR, +7);
            } else {
                Week_Calendar.add(Calendar.DAY_OF_YEAR, -7);
            }
        } else if (GraphType == 1) {
            if (Back == true) {
                // Calendar.add clamps the day, so 31 January plus one month gives the last day of
                // February. A month chosen through the picker always sits on day 1 and never
                // clamps.
                Month_Calendar.add(Calendar.MONTH, +1);
            } else {
                Month_Calendar.add(Calendar.MONTH, -1);
            }
        } else if (GraphType == 2) {
            if (Back == true) {
                // Only the year field matters for this tab's data and title.
                Year_Calendar.add(Calendar.YEAR, +1);
            } else {
                Year_Calendar.add(Calendar.YEAR, -1);
            }
        }
        // Reloads with the tab unchanged, so the view switches to the new period.
        LoadData(GraphType);
    }
    /**
     * Opens a date dialog seeded from the active tab's cursor. The dialog's listener writes the
     * chosen date back into that same cursor and reloads.
     */
    public void Main_Calendar() {
        if (GraphType == 0) {
            // Only the week dialog is capped at the current moment, so no future week can be
            // picked. The month and year dialogs have no upper limit.
            Calendar now = Calendar.getInstance();
            DatePickerDialog dpd = new DatePickerDialog(getActivity(), week_datepicker,
                    Week_Calendar.get(Calendar.YEAR), Week_Calendar.get(Calendar.MONTH),
                    Week_Calendar.get(Calendar.DAY_OF_MONTH));
            dpd.getDatePicker().setMaxDate(now.getTimeInMillis());
            // A null title removes the dialog header that would otherwise repeat the selected
            // date.
            dpd.setTitle(null);
            dpd.show();
        } else if (GraphType == 1) {
            // This dialog hides the day spinner, so the user effectively picks only a year and a
            // month.
            DatePickerDialog dpd = createDialogWithoutDateField_month();
            dpd.show();
        } else if (GraphType == 2) {
            // This dialog hides both the day and month spinners, leaving only the year.
            DatePickerDialog dpd = createDialogWithoutDateField_year();
            dpd.show();
        }
    }
    /**
     * Builds the header text for the active tab and hands it to the host activity. The cast means
     * the fragment only works inside WB_Fragmentactivity; any other host throws
     * ClassCastException.
     */
    public void SetTitle() {
        String Title = "";
        if (GraphType == 0) {
            // The stored country value is compared with 233, and 81 is the default when none is
            // saved. A match shows the week's start day and date; any other value shows a week
            // number.
            if (Prefs.getInt("Setting_User_Country", 81) == 233) {
                if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
                    // SimpleDateFormat without a locale uses the device default, so a cursor on
                    // Sunday 7 March prints as "Sun  7/3" in an English locale.
                    SimpleDateFormat mdformat = new SimpleDateFormat("EEE  d/M");
                    Title = mdformat.format(Week_Calendar.getTime());
                } else {
                    SimpleDateFormat mdformat = new SimpleDateFormat("EEE  M/d");
                    Title = mdformat.format(Week_Calendar.getTime());
                }
            } else {
                // In December, WEEK_OF_YEAR can already report 1 for a week that contains the next
                // 1 January, while YEAR still gives the old year. Adding one labels that week with
                // the year it is counted in.
                if (Week_Calendar.get(Calendar.WEEK_OF_YEAR) == 1 && Week_Calendar.get(Calendar.MONTH) == 11) {
                    Title = getString(R.string.Unit_Week) + "  " + Week_Calendar.get(Calendar.WEEK_OF_YEAR) + "  " + (Week_Calendar.get(Calendar.YEAR) + 1);
                } else {
                    Title = getString(R.string.Unit_Week) + "  " + Week_Calendar.get(Calendar.WEEK_OF_YEAR) + "  " + Week_Calendar.get(Calendar.YEAR);
                }
            }
        } else if (GraphType == 1) {
            // The month title has no day part, so the clamped day from arrow moves never shows
            // here.
            SimpleDateFormat mdformat = new SimpleDateFormat("MMM  yyyy");
            Title = mdformat.format(Month_Calendar.getTime());
        } else if (GraphType == 2) {
            SimpleDateFormat mdformat = new SimpleDateFormat("yyyy");
            Title = mdformat.format(Year_Calendar.getTime());
        }
        ((WB_Fragmentactivity) getActivity()).SetHistoryTitle(Title);
    }
    /**
     * Reloads the current tab for the current cursors, with no state changed.
     */
    public void RefreshData() {
        LoadData(GraphType);
    }
    /**
     * Loadtype picks week (0), month (1) or year (2). Every caller passes GraphType. In each
     * branch the method sets the tab images, loads the period into the application object, reads
     * that period's summary map into the six text values, fills the matching chart for
     * Activity_Type, and redraws it. The title is refreshed last.
     */
    public void LoadData(int Loadtype) {
        // Visibility switches before the attachment check, so even a detached fragment swaps its
        // chart views.
        Display_Graph(Loadtype);
        // A fragment that is no longer attached cannot resolve strings with getString, so nothing
        // after this point may run.
        if (getActivity() == null) {
            return;
        }

        if (Loadtype == 0) {
            // week
            Tab_Week.setBackgroundResource(R.drawable.tab_1on_1);
            Tab_Month.setBackgroundResource(R.drawable.tab_1on_2);
            Tab_Year.setBackgroundResource(R.drawable.tab_1on_3);
            // The summary and graph reads that follow take no date argument, so what they return
            // depends on this load of Week_Calendar coming first.
            Aldi_app.LoadWeeklyData(Week_Calendar);
            Average_Title.setText(getString(R.string.WB_history_daily_average));
            // The date order setting defaults to day-first when nothing is saved.
            if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
                SimpleDateFormat mdformat = new SimpleDateFormat("dd / MM / yyyy EEE");
                Average_Date.setText(mdformat.format(Week_Calendar.getTime()));
            } else {
                SimpleDateFormat mdformat = new SimpleDateFormat("MM / dd / yyyy EEE");
                Average_Date.setText(mdformat.format(Week_Calendar.getTime()));
            }
            HashMap<String, Object> WeeklyData = Aldi_app.getReportSummary(0);
            int Step = 0;
            int Dist = 0;
            int Cal = 0;
            int Active = 0;
            int Sleep = 0;
            int Deep = 0;
            // Each cast unboxes an Integer. A missing key gives null and a NullPointerException,
            // and a non-Integer value throws ClassCastException.
            Step = (int) WeeklyData.get("Weekly_Summary_Step");
            Dist = (int) WeeklyData.get("Weekly_Summary_Distance");
            Cal = (int) WeeklyData.get("Weekly_Summary_Calories");
            Active = (int) WeeklyData.get("Weekly_Summary_Active");
            Sleep = (int) WeeklyData.get("Weekly_Summary_Sleep");
            Deep = (int) WeeklyData.get("Weekly_Summary_Deep_Sleep");

            String sActive = "";
            // Minutes become hours and minutes: 135 gives "2h 15m", 120 gives "2h " with no minute
            // part, and 45 gives "45min". Active is overwritten with the remainder, so it no
            // longer holds the total after this block.
            if (Active >= 60) {
                sActive = (Active / 60) + "h ";
                Active = Active % 60;
                if (Active != 0) {
                    sActive += Active + "m";
                }
            } else {
                sActive = Active + "min";
            }
            String sSleep = "";
            // The remainder goes into a separate local so that Sleep keeps its total for the
            // deep-sleep percentage below.
            if (Sleep >= 60) {
                sSleep = (Sleep / 60) + "h ";
                int SleepMin = Sleep % 60;
                if (SleepMin != 0) {
                    sSleep += SleepMin + "m";
                }
            } else {
                sSleep = Sleep + "min";
            }
            String sDeep="";
            Step_val.setText(String.valueOf(Step));
            Active_val.setText(sActive);
            Sleep_val.setText(sSleep);
            // A zero Sleep total would divide by zero, so the share shows as "0%".
            if (Sleep == 0) {
                sDeep = "0";
            } else {
                // Deep sleep as a share of all sleep, to one decimal: 90 deep out of 360 gives
                // 25.0, shown as "25.0%". Locale.US keeps a dot as the decimal mark whatever the
                // device locale is.
                sDeep = String.format(Locale.US, "%.1f", (double)Deep*100 / (double) Sleep);
            }
            Deep_val.setText(sDeep+"%");
            // Only when the distance metric is chosen does this box show distance; every other
            // metric shows calories.
            if (Activity_Type == 1) {
                DecimalFormat df = new DecimalFormat("0.0");
                df.setRoundingMode(RoundingMode.DOWN);
                // The raw distance is divided by 10,000,000 and cut down, not rounded, to one
                // decimal: 25,600,000 gives 2.56, shown as "2.5". The DecimalFormat uses the
                // default locale's symbols. The value is not converted here; only the unit label
                // follows the metric setting.
                DisCal_val.setText(df.format(((double) Dist / (double) 10000000)));
                DisCal_title.setText(getString(Prefs.getBoolean("Setting_User_isMetric", true) ? R.string.Unit_Km : R.string.Unit_Mile));
            } else {
                // Integer division drops the remainder: 1,234,567 gives 123.
                DisCal_val.setText(String.valueOf(Cal / 10000));
                DisCal_title.setText(getString(R.string.Unit_KCalories));
            }

            Chart_graph_week.InitTouch();
            // The week chart takes its start date as a string from the summary map, while the
            // month and year charts take their Calendar cursor.
            Chart_graph_week.setStartWeekDate((String) WeeklyData.get("Weekly_Summary_Start"));
            // Activity_Type maps to the chart title index and to the report's graph index in the
            // same way: 0 to 2 (steps), 1 to 0 (distance), 2 to 1 (calories), and 3, 4 and 5
            // unchanged. The month and year branches repeat this mapping.
            if (Activity_Type == 0) {
                Chart_graph_week.setGraphTitle("", 2);
                Chart_graph_week.SetUnitTitle(getString(R.string.WB_chart_count));
                Chart_graph_week.SetWeely_Step_Data(Aldi_app.getReportGraph(0,2));

            } else if (Activity_Type == 1) {
                Chart_graph_week.setGraphTitle("", 0);
                Chart_graph_week.SetUnitTitle(getString(Prefs.getBoolean("Setting_User_isMetric", true) ? R.string.Unit_Km : R.string.Unit_Mile));
                Chart_graph_week.SetWeely_Distance_Data(Aldi_app.getReportGraph(0,0));
            } else if (Activity_Type == 2) {
                Chart_graph_week.setGraphTitle("", 1);
                Chart_graph_week.SetUnitTitle(getString(R.string.Unit_KCalories));
                Chart_graph_week.SetWeely_Calories_Data(Aldi_app.getReportGraph(0,1));
            } else if (Activity_Type == 3) {
                Chart_graph_week.setGraphTitle("", 3);
                Chart_graph_week.SetUnitTitle(getString(R.string.Unit_hour));
                Chart_graph_week.SetWeely_Sleep_Data(Aldi_app.getReportGraph(0,3));
            } else if (Activity_Type == 4) {
                Chart_graph_week.setGraphTitle("", 4);
                Chart_graph_week.SetUnitTitle(getString(R.string.Unit_min));
                Chart_graph_week.SetWeely_Active_Data(Aldi_app.getReportGraph(0,4));
            } else if (Activity_Type == 5) {
                Chart_graph_week.setGraphTitle("", 5);
                Chart_graph_week.SetUnitTitle(getString(R.string.Unit_BPM));
                Chart_graph_week.SetWeekly_Graph_HR(Aldi_app.getReportGraph(0,5));
            }
            // Runs after the data setter so the chart draws the series just given to it.
            Chart_graph_week.UiUpdate();
        } else if (Loadtype == 1) {
            // The month branch follows the week branch step by step. Only the tab images, the load
            // call, the map keys, the date text and the chart view differ.
            Tab_Week.setBackgroundResource(R.drawable.tab_2on_1);
            Tab_Month.setBackgroundResource(R.drawable.tab_2on_2);
            Tab_Year.setBackgroundResource(R.drawable.tab_2on_3);
            // The summary and graph reads below take no date, so they rely on this load of
            // Month_Calendar coming first.
            Aldi_app.LoadMonthlyData(Month_Calendar);
            Average_Title.setText(getString(R.string.WB_history_daily_average));
            SimpleDateFormat mdformat = new SimpleDateFormat("MMM  yyyy");
            Average_Date.setText(mdformat.format(Month_Calendar.getTime()));
            HashMap<String, Object> MonthlyData = Aldi_app.getReportSummary(1);
            int Step = 0;
            int Dist = 0;
            int Cal = 0;
            int Active = 0;
            int Sleep = 0;
            int Deep = 0;
            Step = (int) MonthlyData.get("Monthly_Summary_Step");
            Dist = (int) MonthlyData.get("Monthly_Summary_Distance");
            Cal = (int) MonthlyData.get("Monthly_Summary_Calories");
            Active = (int) MonthlyData.get("Monthly_Summary_Active");
            Sleep = (int) MonthlyData.get("Monthly_Summary_Sleep");
            Deep = (int) MonthlyData.get("Monthly_Summary_Deep_Sleep");
            String sActive = "";
            // Same hours-and-minutes formatting as the week branch. Active keeps only the
            // remainder afterwards.
            if (Active >= 60) {
                sActive = (Active / 60) + "h ";
                Active = Active % 60;
                if (Active != 0) {
                    sActive += Active + "m";
                }
            } else {
                sActive = Active + "min";
            }
            String sSleep = "";
            // Sleep keeps its total here too, because the percentage below divides by it.
            if (Sleep >= 60) {
                sSleep = (Sleep / 60) + "h ";
                int SleepMin = Sleep % 60;
                if (SleepMin != 0) {
                    sSleep += SleepMin + "m";
                }
            } else {
                sSleep = Sleep + "min";
            }
            String sDeep="";
            Step_val.setText(String.valueOf(Step));
            Active_val.setText(sActive);
            Sleep_val.setText(sSleep);
            if (Sleep == 0) {
                sDeep = "0";
            } else {
                sDeep = String.format(Locale.US, "%.1f", (double)Deep*100 / (double) Sleep);
            }
            Deep_val.setText(sDeep+"%");
            if (Activity_Type == 1) {
                DecimalFormat df = new DecimalFormat("0.0");
                df.setRoundingMode(RoundingMode.DOWN);
                // Same truncating scale as the week branch: 25,600,000 shows as "2.5".
                DisCal_val.setText(df.format(((double) Dist / (double) 10000000)));
                DisCal_title.setText(getString(Prefs.getBoolean("Setting_User_isMetric", true) ? R.string.Unit_Km : R.string.Unit_Mile));
            } else {
                DisCal_val.setText(String.valueOf(Cal / 10000));
                DisCal_title.setText(getString(R.string.Unit_KCalories));
            }
            Chart_graph_month.InitTouch();
            // The month chart receives the cursor itself instead of a date string.
            Chart_graph_month.setStartDate(Month_Calendar);
            if (Activity_Type == 0) {
                Chart_graph_month.setGraphTitle("", 2);
                Chart_graph_month.SetUnitTitle(getString(R.string.WB_chart_count));
                Chart_graph_month.SetWeely_Step_Data(Aldi_app.getReportGraph(1,2));

            } else if (Activity_Type == 1) {
                Chart_graph_month.setGraphTitle("", 0);
                Chart_graph_month.SetUnitTitle(getString(Prefs.getBoolean("Setting_User_isMetric", true) ? R.string.Unit_Km : R.string.Unit_Mile));
                Chart_graph_month.SetWeely_Distance_Data(Aldi_app.getReportGraph(1,0));
            } else if (Activity_Type == 2) {
                Chart_graph_month.setGraphTitle("", 1);
                Chart_graph_month.SetUnitTitle(getString(R.string.Unit_KCalories));
                Chart_graph_month.SetWeely_Calories_Data(Aldi_app.getReportGraph(1,1));
            } else if (Activity_Type == 3) {
                Chart_graph_month.setGraphTitle("", 3);
                Chart_graph_month.SetUnitTitle(getString(R.string.Unit_hour));
                Chart_graph_month.SetWeely_Sleep_Data(Aldi_app.getReportGraph(1,3));
            } else if (Activity_Type == 4) {
                Chart_graph_month.setGraphTitle("", 4);
                Chart_graph_month.SetUnitTitle(getString(R.string.Unit_min));
                Chart_graph_month.SetWeely_Active_Data(Aldi_app.getReportGraph(1,4));
            } else if (Activity_Type == 5) {
                Chart_graph_month.setGraphTitle("", 5);
                Chart_graph_month.SetUnitTitle(getString(R.string.Unit_BPM));
                // The heart-rate setter for the month chart is named differently from the week
                // chart's, but it is given the same kind of report graph (index 5).
                Chart_graph_month.SetWeely_HR_Data(Aldi_app.getReportGraph(1,5));
            }
            Chart_graph_month.UiUpdate();
        } else if (Loadtype == 2) {
            // The year branch mirrors the month branch. Its average title uses a different string
            // resource from the daily average used by the week and month tabs.
            Tab_Week.setBackgroundResource(R.drawable.tab_3on_1);
            Tab_Month.setBackgroundResource(R.drawable.tab_3on_2);
            Tab_Year.setBackgroundResource(R.drawable.tab_3on_3);
            // The year summary and graph reads depend on this load of Year_Calendar coming first.
            Aldi_app.LoadYearData(Year_Calendar);
            Average_Title.setText(getString(R.string.WB_history_daily_average_week));
            SimpleDateFormat mdformat = new SimpleDateFormat("yyyy");
            Average_Date.setText(mdformat.format(Year_Calendar.getTime()));


            HashMap<String, Object> YearData = Aldi_app.getReportSummary(2);
            int Step = 0;
            int Dist = 0;
            int Cal = 0;
            int Active = 0;
            int Sleep = 0;
            int Deep = 0;
            Step = (int) YearData.get("Year_Summary_Step");
            Dist = (int) YearData.get("Year_Summary_Distance");
            Cal = (int) YearData.get("Year_Summary_Calories");
            Active = (int) YearData.get("Year_Summary_Active");
            Sleep = (int) YearData.get("Year_Summary_Sleep");
            Deep = (int) YearData.get("Year_Summary_Deep_Sleep");
            String sActive = "";
            // Same hours-and-minutes formatting as the other branches.
            if (Active >= 60) {
                sActive = (Active / 60) + "h ";
                Active = Active % 60;
                if (Active != 0) {
                    sActive += Active + "m";
                }
            } else {
                sActive = Active + "min";
            }
            String sSleep = "";
            // Sleep keeps its total for the percentage below.
            if (Sleep >= 60) {
                sSleep = (Sleep / 60) + "h ";
                int SleepMin = Sleep % 60;
                if (SleepMin != 0) {
                    sSleep += SleepMin + "m";
                }
            } else {
                sSleep = Sleep + "min";
            }
            String sDeep="";
            Step_val.setText(String.valueOf(Step));
            Active_val.setText(sActive);
            Sleep_val.setText(sSleep);
            if (Sleep == 0) {
                sDeep = "0";
            } else {
                sDeep = String.format(Locale.US, "%.1f", (double)Deep*100 / (double) Sleep);
            }
            Deep_val.setText(sDeep+"%");
            if (Activity_Type == 1) {
                DecimalFormat df = new DecimalFormat("0.0");
                df.setRoundingMode(RoundingMode.DOWN);
                // Same truncating distance scale as the week and month branches.
                DisCal_val.setText(df.format(((double) Dist / (double) 10000000)));
                DisCal_title.setText(getString(Prefs.getBoolean("Setting_User_isMetric", true) ? R.string.Unit_Km : R.string.Unit_Mile));
            } else {
                DisCal_val.setText(String.valueOf(Cal / 10000));
                DisCal_title.setText(getString(R.string.Unit_KCalories));
            }


            Chart_graph_year.InitTouch();
            // The year chart also receives its Calendar cursor directly.
            Chart_graph_year.setStartDate(Year_Calendar);
            if (Activity_Type == 0) {
                Chart_graph_year.setGraphTitle("", 2);
                Chart_graph_year.SetUnitTitle(getString(R.string.WB_chart_count));
                Chart_graph_year.SetWeely_Step_Data(Aldi_app.getReportGraph(2,2));

            } else if (Activity_Type == 1) {
                Chart_graph_year.setGraphTitle("", 0);
                Chart_graph_year.SetUnitTitle(getString(Prefs.getBoolean("Setting_User_isMetric", true) ? R.string.Unit_Km : R.string.Unit_Mile));
                Chart_graph_year.SetWeely_Distance_Data(Aldi_app.getReportGraph(2,0));
            } else if (Activity_Type == 2) {
                Chart_graph_year.setGraphTitle("", 1);
                Chart_graph_year.SetUnitTitle(getString(R.string.Unit_KCalories));
                Chart_graph_year.SetWeely_Calories_Data(Aldi_app.getReportGraph(2,1));
            } else if (Activity_Type == 3) {
                Chart_graph_year.setGraphTitle("", 3);
                Chart_graph_year.SetUnitTitle(getString(R.string.Unit_hour));
                Chart_graph_year.SetWeely_Sleep_Data(Aldi_app.getReportGraph(2,3));
            } else if (Activity_Type == 4) {
                Chart_graph_year.setGraphTitle("", 4);
                Chart_graph_year.SetUnitTitle(getString(R.string.Unit_min));
                Chart_graph_year.SetWeely_Active_Data(Aldi_app.getReportGraph(2,4));
            } else if (Activity_Type == 5) {
                Chart_graph_year.setGraphTitle("", 5);
                Chart_graph_year.SetUnitTitle(getString(R.string.Unit_BPM));
                Chart_graph_year.SetWeely_HR_Data(Aldi_app.getReportGraph(2,5));
            }
            Chart_graph_year.UiUpdate();
        }
        // SetTitle reads GraphType, not Loadtype. It is the last step so the header matches the
        // cursor that was just loaded.
        SetTitle();
    }

    /**
     * Leaves exactly one scroll-and-chart pair visible, the one for Loadtype. Any other value
     * changes nothing. An exception stops the switch wherever it happened and is ignored.
     */
    private void Display_Graph(int Loadtype) {
        try {
            if (Loadtype == 0) {
                // week
                Chart_scroll_week.setVisibility(View.VISIBLE);
                Chart_graph_week.setVisibility(View.VISIBLE);
                Chart_scroll_month.setVisibility(View.GONE);
                Chart_graph_month.setVisibility(View.GONE);
                Chart_scroll_year.setVisibility(View.GONE);
                Chart_graph_year.setVisibility(View.GONE);
            } else if (Loadtype == 1) {
                // month
                Chart_scroll_week.setVisibility(View.GONE);
                Chart_graph_week.setVisibility(View.GONE);
                Chart_scroll_month.setVisibility(View.VISIBLE);
                Chart_graph_month.setVisibility(View.VISIBLE);
                Chart_scroll_year.setVisibility(View.GONE);
                Chart_graph_year.setVisibility(View.GONE);
            } else if (Loadtype == 2) {
                // year
                Chart_scroll_week.setVisibility(View.GONE);
                Chart_graph_week.setVisibility(View.GONE);
                Chart_scroll_month.setVisibility(View.GONE);
                Chart_graph_month.setVisibility(View.GONE);
                Chart_scroll_year.setVisibility(View.VISIBLE);
                Chart_graph_year.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
        }
    }
    /**
     * Binds every view used by the load and listener code, sizes the three charts to the screen
     * width, and restores the saved metric. Prefs and view must already be set.
     */
    private void InitComp() {
        Tab_Week = (ImageView) view.findViewById(R.id.wb_chart_tab_1);
        Tab_Month = (ImageView) view.findViewById(R.id.wb_chart_tab_2);
        Tab_Year = (ImageView) view.findViewById(R.id.wb_chart_tab_3);
        // graph
        Chart_scroll_week = (Horizontalscroll) view.findViewById(R.id.wb_history_scroll_week);
        Chart_graph_week = (WristBand_history_Week) view.findViewById(R.id.wb_history_graph_week);
        Chart_scroll_month = (Horizontalscroll) view.findViewById(R.id.wb_history_scroll_month);
        Chart_graph_month = (WristBand_history_Month) view.findViewById(R.id.wb_history_graph_month);
        Chart_scroll_year = (Horizontalscroll) view.findViewById(R.id.wb_history_scroll_year);
        Chart_graph_year = (WristBand_history_Year) view.findViewById(R.id.wb_history_graph_year);
        TypeString = (TextView) view.findViewById(R.id.wb_history_graph_type);
        Average_Title = (TextView) view.findViewById(R.id.wb_history_average_title);
        Average_Date = (TextView) view.findViewById(R.id.wb_history_average_val);

        // The pixel width of the default display is given to all three charts.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.ScreenWidth = size.x;
        Step_val = (TextView) view.findViewById(R.id.wb_history_step_val);
        Active_val = (TextView) view.findViewById(R.id.wb_history_step_active);
        DisCal_val = (TextView) view.findViewById(R.id.wb_history_distcal_val);
        Sleep_val = (TextView) view.findViewById(R.id.wb_history_sleep_val);
        Deep_val = (TextView) view.findViewById(R.id.wb_history_deep_val);
        DisCal_title = (TextView) view.findViewById(R.id.wb_history_distcal_title);

        Chart_graph_week.setScreenSize(this.ScreenWidth);
        Chart_graph_month.setScreenSize(this.ScreenWidth);
        Chart_graph_year.setScreenSize(this.ScreenWidth);
        // Only the week chart receives the date-order setting; the month and year charts are not
        // given it.
        if (Prefs.getBoolean("Setting_User_is_DDMMYY", true)) {
            Chart_graph_week.set_isDDMM_setting(true);
        } else {
            Chart_graph_week.set_isDDMM_setting(false);
        }
        // The saved metric is read with 0 (steps) as the default.
        Activity_Type = Prefs.getInt("WristBand_History_Activity_Type", 0);
        // Only the in-memory value is reset. The stored value stays 5, so heart rate comes back
        // once the setting is enabled again.
        if (Prefs.getBoolean("Writband_Display_HR_Setting", false) == false && Activity_Type == 5) {
            // heart rate is hidden, fall back to steps
            Activity_Type = 0;
        }
        // The label is the metric name plus a marker character, and it is the tap target that
        // opens the metric picker.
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
     * Wires the three tabs, the metric picker and the three scroll views. It must run after
     * InitComp, because every listener targets a view found there.
     */
    private void InitAction() {
        Tab_Week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GraphType is set before the load so that SetTitle and later arrow or calendar
                // calls act on the new tab.
                GraphType = 0;
                LoadData(GraphType);
            }
        });
        Tab_Month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GraphType = 1;
                LoadData(GraphType);
            }
        });
        Tab_Year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GraphType = 2;
                LoadData(GraphType);
            }
        });

        // Builds a wheel of metric names whose positions match the Activity_Type numbers. Heart
        // rate, the sixth entry, is offered only when its display setting is on.
        TypeString.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder;
                RelativeLayout Container = new RelativeLayout(getActivity());
                final NumberPicker picker = new NumberPicker(getActivity());
                String[] nums;
                if (Prefs.getBoolean("Writband_Display_HR_Setting", false) == false) {
                    nums = new String[]{getString(R.string.WB_history_Type_Step),
                            getString(R.string.WB_history_Type_Distance),
                            getString(R.string.WB_history_Type_Calories),
                            getString(R.string.WB_history_Type_Sleep),
                            getString(R.string.WB_history_Type_Active)};
                } else {
                    nums = new String[]{getString(R.string.WB_history_Type_Step),
                            getString(R.string.WB_history_Type_Distance),
                            getString(R.string.WB_history_Type_Calories),
                            getString(R.string.WB_history_Type_Sleep),
                            getString(R.string.WB_history_Type_Active),
                            getString(R.string.WB_history_Type_HeartRate)};

                }
                // The range is 0 to 4 without heart rate and 0 to 5 with it, which matches the
                // array length.
                picker.setMaxValue(nums.length - 1);
                picker.setMinValue(0);
                picker.setWrapSelectorWheel(false);
                picker.setDisplayedValues(nums);
                // Blocking descendant focus keeps the picker's text field from taking focus, so
                // values cannot be typed in.
                picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                picker.setValue(Activity_Type);
                // The container gets fixed 50 by 50 layout params, while the picker inside wraps
                // its content and is centered horizontally.
                RelativeLayout.LayoutParams PickerRel = new RelativeLayout.LayoutParams(50, 50 );
                RelativeLayout.LayoutParams PickerLayout = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                PickerLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
                Container.setLayoutParams(PickerRel);
                Container.addView(picker, PickerLayout);
                alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setView(Container);

                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {
                                // The new choice is written with commit, which saves synchronously
                                // before the label and the chart update.
                                Activity_Type = picker.getValue();
                                Prefs.edit().putInt("WristBand_History_Activity_Type", Activity_Type).commit();
                                // Same label mapping as InitComp, so the label stays in step with
                                // the chosen value.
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
                                // Reloads the current tab with the new metric; the tab and the
                                // cursors do not change.
                                LoadData(GraphType);
                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel),new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {
                                // The dialog is first cancelled and then dismissed, and no state
                                // changes.
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });

                alertDialogBuilder.create().show();
            }
        });
        // Keeps the week chart's drawing offset in step with the scroll position, then stops
        // scrolling past the chart's end.
        Chart_scroll_week.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener() {
            @Override
            public void onScrollChanged(int horizontalOrigin, int verticalOrigin, int oldHorizontalOrigin, int oldVerticalOrigin) {
                Chart_graph_week.setXOffset(Chart_scroll_week.getScrollX());
                int maxWidth = Chart_graph_week.GetMaxWidth();
                int defaultWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

                // The end point is the chart's width plus 20 minus the screen width. A 1500 px
                // chart on a 1080 px screen gives 440, so a scroll to 500 snaps back to 440.
                int endXPoint = maxWidth + 20 - defaultWidth;
                if (Chart_scroll_week.getScrollX() >= endXPoint) {
                    Chart_scroll_week.setScrollX(endXPoint);
                }

            }
        });
        Chart_scroll_month.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener() {
            @Override
            public void onScrollChanged(int horizontalOrigin, int verticalOrigin, int oldHorizontalOrigin, int oldVerticalOrigin) {
                Chart_graph_month.setXOffset(Chart_scroll_month.getScrollX());
                int maxWidth = Chart_graph_month.GetMaxWidth();
                int defaultWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

                // Same end-point rule as the week scroll, using the month chart's width.
                int endXPoint = maxWidth + 20 - defaultWidth;
                if (Chart_scroll_month.getScrollX() >= endXPoint) {
                    Chart_scroll_month.setScrollX(endXPoint);
                }

            }
        });
        Chart_scroll_year.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener() {
            @Override
            public void onScrollChanged(int horizontalOrigin, int verticalOrigin, int oldHorizontalOrigin, int oldVerticalOrigin) {
                // The year scroll forwards its offset only; no end point is computed here.
                Chart_graph_year.setXOffset(Chart_scroll_year.getScrollX());
            }
        });
    }

    /**
     * Builds the month dialog and hides its day spinner through reflection. It looks up the
     * dialog's own declared field "mDatePicker", then the DatePicker's declared field
     * "mDaySpinner", and hides that view. If either field name is missing the loops match nothing,
     * and any exception is ignored; both cases return a dialog with the day spinner still shown.
     */
    private DatePickerDialog createDialogWithoutDateField_month() {
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), month_datepicker, Month_Calendar.get(Calendar.YEAR), Month_Calendar.get(Calendar.MONTH), Month_Calendar.get(Calendar.DAY_OF_MONTH));
        dpd.setTitle(null);
        try {
            java.lang.reflect.Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
            for (java.lang.reflect.Field datePickerDialogField : datePickerDialogFields) {
                // getDeclaredFields covers only the class itself, so the match works only when the
                // field is declared on the dialog's exact runtime class.
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
                    java.lang.reflect.Field[] datePickerFields = datePickerDialogField.getType().getDeclaredFields();
                    for (java.lang.reflect.Field datePickerField : datePickerFields) {
                        if ("mDaySpinner".equals(datePickerField.getName())) {
                            datePickerField.setAccessible(true);
                            Object dayPicker = new Object();
                            // The field value is cast to View below, and the field is set
                            // accessible first because it is private.
                            dayPicker = datePickerField.get(datePicker);
                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception ex) {}
        return dpd;
    }
    /**
     * Builds the year dialog the same way as the month dialog, but hides both the day and month
     * spinners, leaving only the year visible.
     */
    private DatePickerDialog createDialogWithoutDateField_year() {
        DatePickerDialog dpd = new DatePickerDialog(getActivity(), year_datepicker, Year_Calendar.get(Calendar.YEAR), Year_Calendar.get(Calendar.MONTH), Year_Calendar.get(Calendar.DAY_OF_MONTH));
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
        } catch (Exception ex) {}
        return dpd;
    }

    /**
     * Sets the week cursor to the picked date and walks it back to the preceding Sunday, then
     * reloads.
     */
    DatePickerDialog.OnDateSetListener week_datepicker = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // set changes only year, month and day; the time of day from the cursor is kept.
            Week_Calendar.set(year, month, day);
            // move back to the Sunday that starts the week
            while(Week_Calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                // At most six steps are needed: picking a Wednesday moves back three days to
                // Sunday, and picking a Sunday does not move at all. Calendar.SUNDAY is used
                // whatever the locale's first day of the week is.
                Week_Calendar.add(Calendar.DAY_OF_YEAR, -1);
            }
            LoadData(GraphType);
        }
    };
    DatePickerDialog.OnDateSetListener month_datepicker = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // Day 1 is set so that later one-month arrow moves never clamp the day.
            Month_Calendar.set(year, month, 1);
            LoadData(GraphType);
        }
    };
    DatePickerDialog.OnDateSetListener year_datepicker = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // The month comes from the hidden spinner, so it equals the cursor's current month.
            // Day 1 keeps the cursor inside that year.
            Year_Calendar.set(year, month, 1);
            LoadData(GraphType);
        }
    };

    /**
     * Set once in InitComp. The scroll listeners read the live display width instead.
     */
    private int ScreenWidth = 0;
    private View view;
    private TextView Step_val,Active_val, Sleep_val, DisCal_val, Deep_val;
    private TextView Average_Title, Average_Date, TypeString, DisCal_title;
    private ImageView Tab_Week, Tab_Month, Tab_Year;
    private Horizontalscroll Chart_scroll_week, Chart_scroll_month, Chart_scroll_year;
    private WristBand_history_Week Chart_graph_week;
    private WristBand_history_Month Chart_graph_month;
    private WristBand_history_Year Chart_graph_year;
    /**
     * Static, so every instance shares it, and onCreateView reassigns it for each instance.
     */
    private static SharedPreferences Prefs;

    /**
     * The metric index: 0 steps, 1 distance, 2 calories, 3 sleep, 4 active time, 5 heart rate,
     * matching the picker order and the label texts.
     */
    private int Activity_Type = 0;
    /**
     * The active tab: 0 week, 1 month, 2 year. It is changed only by the tab clicks.
     */
    private int GraphType = 0;
    /**
     * The three independent period cursors. Each is moved only by its own tab's arrow or picker.
     */
    private Calendar Week_Calendar = null, Month_Calendar = null, Year_Calendar = null;
    /**
     * Static, so every instance shares it, and each onCreateView replaces it.
     */
    private static Aldi_application Aldi_app = null;

    /**
     * All three cursors start at the current moment. The week cursor is not moved to a Sunday
     * until a date is picked. A fragment recreated through this constructor starts again from now.
     */
    public WB_history() {
        Week_Calendar = Calendar.getInstance();
        Month_Calendar = Calendar.getInstance();
        Year_Calendar = Calendar.getInstance();
    }
}
