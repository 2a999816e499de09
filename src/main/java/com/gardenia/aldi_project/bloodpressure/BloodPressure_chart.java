/*
 * Shows stored blood pressure readings as a horizontally scrolling chart in one of three modes:
 * one point per reading, one averaged point per day, or one averaged point per week. onCreateView
 * inflates the layout and wires the views and listeners. onResume and every tab click call
 * ViewSetData, which reads all readings from the application object, builds a list of maps keyed
 * by chart field names, computes the value ranges and hands both to the graph view. Scrolling
 * feeds the offset back to the graph and reports the visible date to the host activity.
 * ScrollLocation moves the scroll to a given day and depends on dataset having been filled by an
 * earlier ViewSetData call.
 */
package com.gardenia.aldi_project.bloodpressure;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.datastructure.Data_BloodPressure;
import com.gardenia.aldi_project.graphview.BloodPressure_chartGraph;
import com.gardenia.aldi_project.ulity.Horizontalscroll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class BloodPressure_chart extends Fragment {

    private View view;
    private Aldi_application Aldi_app;
    private SharedPreferences Prefs;
    /**
     * Filled by ViewSetData from the application and read again by ScrollLocation, so it stays
     * null until the first ViewSetData call.
     */
    private ArrayList<Data_BloodPressure> dataset;
    /**
     * Set by the tabs: 0 charts each reading, 1 averages per day, 2 averages per week. ViewSetData
     * and ScrollLocation both branch on it.
     */
    private int Graph_Type=0;

    private ImageView tabM_but,tabW_but,tabY_but;
    private Horizontalscroll Chart_scroll;
    private BloodPressure_chartGraph Chart_graph;

    /**
     * Display width in pixels, read once in InitComp; ScrollLocation divides it into slot widths
     * and uses half of it to centre the target.
     */
    private int ScreenWidth=0;

    private RelativeLayout Dia_Layout, Sys_Layout, Pulse_Layout,Delta_Layout;

    private ImageView ChartType ;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflated without a parent view, so the root's layout parameters are not resolved against
        // any container.
        view = inflater.inflate(R.layout.bloodpressure_chart, null);

        // The application context is cast to Aldi_application, which supplies the readings in
        // ViewSetData.
        Aldi_app = (Aldi_application) getActivity().getApplicationContext();
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

        // InitComp must run first, because InitAction and LegendIcon use the views it looks up.
        InitComp();
        InitAction();
// Applies the saved legend mode. A missing preference counts as normal mode, so the systolic,
// diastolic and pulse legends show until the user toggles it.
LegendIcon(Prefs.getBoolean("BloodPressure_Chart_Normal_Display", true));
        return view;
    }

    public void onResume()
    {
        super.onResume();
        // Rebuilds the chart on every resume, so readings added while the fragment was away appear
        // when it returns.
        ViewSetData();
    }

    private void InitComp() {
        tabM_but=(ImageView) view.findViewById(R.id.BloodPressure_chart_tab_1);
        tabW_but=(ImageView) view.findViewById(R.id.BloodPressure_chart_tab_2);
        tabY_but=(ImageView) view.findViewById(R.id.BloodPressure_chart_tab_3);
        Chart_scroll=(Horizontalscroll)view.findViewById(R.id.BloodPressure_chart_scroll);
        Chart_graph=(BloodPressure_chartGraph)view.findViewById(R.id.BloodPressure_chart_graph);
        // A missing preference means 24-hour time.
        Chart_graph.set24HRFormat(Prefs.getBoolean("Setting_User_24_Hour",true));

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        ScreenWidth=size.x;
        // The width comes from the default display rather than from a view, so it is known before
        // any layout pass has run.
        Chart_graph.SetScreensize(ScreenWidth);

        Chart_scroll.setMyScrollViewListener(new Horizontalscroll.MyScrollViewListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Each scroll step passes the current horizontal scroll position to the graph as
                // its X offset.
                Chart_graph.SetXOffset(Chart_scroll.getScrollX());
                PostDisplaying();


                // Scrolling is held at the graph's drawing space: a position at or beyond it is
                // set back to exactly that value.
                if(Chart_scroll.getScrollX()>=Chart_graph.getDrawingSpace())
                {
                    Chart_scroll.setScrollX(Chart_graph.getDrawingSpace());
                }
            }
        });

        Dia_Layout = (RelativeLayout) view.findViewById(R.id.BloodPressure_chart_indicator_dia_layout);
        Sys_Layout = (RelativeLayout) view.findViewById(R.id.BloodPressure_chart_indicator_sys_layout);
        Pulse_Layout = (RelativeLayout) view.findViewById(R.id.BloodPressure_chart_indicator_pulse_layout);
        Delta_Layout = (RelativeLayout) view.findViewById(R.id.BloodPressure_chart_indicator_delta_layout);

        ChartType = (ImageView) view.findViewById(R.id.BloodPressure_chart_change_type);

        ChartType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored flag. commit writes before returning, so the next line reads
                // the new value back.
                Prefs.edit().putBoolean("BloodPressure_Chart_Normal_Display",!Prefs.getBoolean("BloodPressure_Chart_Normal_Display", true)).commit();
                LegendIcon(Prefs.getBoolean("BloodPressure_Chart_Normal_Display", true));
            }
        });
    }

    public void ViewSetData(){

        try {

            // Readings keep date and time as separate strings. Every parse in this class joins
            // them with a space and uses this pattern.
            SimpleDateFormat SourceDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The graph is told the mode before it receives any data for that mode.
            Chart_graph.SetGraphType(Graph_Type);

            dataset = Aldi_app.BloodPressure_getAllData();

            // With no readings, the graph gets an empty list and the method returns before the
            // present date, the ranges or the scroll position change.
            if(dataset.size()<=0) {
                Chart_graph.SetChartData(new ArrayList<HashMap<String, Object>>());
                return;
            }

            // LastDate starts at the current time and keeps it if the last dataset element fails
            // to parse. Either way it then moves to day 1 of its month, keeping its time of day.
            Calendar LastDate = Calendar.getInstance();
            try {
                LastDate.setTime(SourceDateFormat.parse(dataset.get(dataset.size()-1).getDate() + " " + dataset.get(dataset.size()-1).getTime()));
            } catch (Exception ex) {

            }
            LastDate.set(Calendar.DATE,1);
            Chart_graph.SetPresentDate(LastDate);

            if (Graph_Type == 0) {
                // Max and Min start at 0 and 999 so the first reading replaces both; if every
                // value is above 999, Min stays 999. MaxD and MinD track systolic minus diastolic
                // the same way.
                int Max=0,Min=999,MaxD=0,MinD=999,deltaValue;
                Calendar RecordDate=Calendar.getInstance();

                SimpleDateFormat DrawingDateFormat=new SimpleDateFormat("dd  MMM HH:mm");
                ArrayList<HashMap<String, Object>> DailyList=new ArrayList<>();
                HashMap<String, Object> part=null;



                // Walks from the last dataset element to the first, so DailyList index 0 holds the
                // last element. ScrollLocation relies on this reversed order.
                for (int i = dataset.size(); i > 0; i--) {

                    // A new map is made for each reading. RecordDate is reused, so each entry
                    // stores only a formatted string and primitive values taken from it, never the
                    // Calendar itself.
                    part=new HashMap<>();

                    try {
                        // If parsing fails, RecordDate keeps the previous reading's time, or the
                        // current time for the first reading, and the point is drawn at that time.
                        RecordDate.setTime(SourceDateFormat.parse(dataset.get(i-1).getDate()+" " + dataset.get(i-1).getTime()));
                    } catch (Exception ex) {

                    }

                    // The preferred day/month order is stored as a pattern in every entry. A
                    // missing preference gives day first.
                    part.put("BloodPressure_Chart_Display_Format",  Prefs.getBoolean("Setting_User_is_DDMMYY", true) ? "dd/MM" : "MM/dd");
                    part.put("BloodPressure_Chart_Display", DrawingDateFormat.format(RecordDate.getTime()));
                    part.put("BloodPressure_Chart_Date", RecordDate.getTimeInMillis());
                    part.put("BloodPressure_Chart_Sys", dataset.get(i-1).getSystolic());
                    part.put("BloodPressure_Chart_Dia", dataset.get(i-1).getDiastolic());
                    part.put("BloodPressure_Chart_Pulse", dataset.get(i-1).getPulse());
                    // Delta is systolic minus diastolic; for example, 120 and 80 give 40. It is
                    // negative when diastolic exceeds systolic.
                    deltaValue=dataset.get(i-1).getSystolic()-dataset.get(i-1).getDiastolic();
                    part.put("BloodPressure_Chart_Delta",deltaValue);
                    DailyList.add(part);

                    if(deltaValue>MaxD)
                        MaxD = deltaValue;
                    if(deltaValue<MinD)
                        MinD=deltaValue;


                    // Max and Min are taken across systolic, diastolic and pulse together, so one
                    // range covers all three series.
                    if(dataset.get(i-1).getSystolic()>Max)
                        Max=dataset.get(i-1).getSystolic();
                    if(dataset.get(i-1).getDiastolic()>Max)
                        Max=dataset.get(i-1).getDiastolic();
                    if(dataset.get(i-1).getPulse()>Max)
                        Max=dataset.get(i-1).getPulse();


                    if(dataset.get(i-1).getSystolic()<Min)
                        Min=dataset.get(i-1).getSystolic();
                    if(dataset.get(i-1).getDiastolic()<Min)
                        Min=dataset.get(i-1).getDiastolic();
                    if(dataset.get(i-1).getPulse()<Min)
                        Min=dataset.get(i-1).getPulse();

                }

                // The ranges reach the graph before the list that uses them.
                Chart_graph.SetMaxMinValue(Max, Min, MaxD, MinD);
                Chart_graph.SetChartData(DailyList);
            } else if (Graph_Type == 1) {
                // Per-day mode: sys, dia and pulse hold running sums and count the readings until
                // the day number changes. The group is then averaged into one entry.
                int Max=0,Min=999,MaxD =0,MinD=999,deltaValue,count=0,sys=0,dia=0,pulse=0;

                SimpleDateFormat DrawingDateFormat=new SimpleDateFormat("dd MMM yyyy");

                Calendar FirstDate=Calendar.getInstance();
                Calendar RecordDate=Calendar.getInstance();
                Calendar DisplayDate=Calendar.getInstance();

                ArrayList<HashMap<String, Object>> MonthlyList=new ArrayList<>();
                HashMap<String, Object> part=null;

                // Day zero is midnight on day 1 of the month of the last dataset element. Each
                // reading's day number counts whole days from it.
                try {
                    FirstDate.setTime(SourceDateFormat.parse(dataset.get(dataset.size()-1).getDate()+" "+dataset.get(dataset.size()-1).getTime()));
                } catch (Exception ex) {

                }

                FirstDate.set(Calendar.DATE, 1);
                FirstDate.set(Calendar.HOUR_OF_DAY, 0);
                FirstDate.set(Calendar.MINUTE, 0);
                FirstDate.set(Calendar.SECOND, 0);
                FirstDate.set(Calendar.MILLISECOND, 0);

                // A lastdays value of -1 marks that no day has been seen yet, so the first reading
                // only seeds it and never flushes an empty group.
                int days_between=0;
                int lastdays=-1;


                for (int i = dataset.size(); i > 0; i--) {

                    try {
                        RecordDate.setTime(SourceDateFormat.parse(dataset.get(i-1).getDate()+" " + dataset.get(i-1).getTime()));
                    } catch (Exception ex) {

                    }
                    // Truncating to midnight keeps the hour out of the difference: a reading 14
                    // days after day zero yields 14 whatever its time.
                    RecordDate.set(Calendar.HOUR_OF_DAY, 0);
                    RecordDate.set(Calendar.MINUTE, 0);
                    RecordDate.set(Calendar.SECOND, 0);
                    RecordDate.set(Calendar.MILLISECOND, 0);
                    //Difference Days
                    days_between = (int) ((RecordDate.getTimeInMillis() - FirstDate.getTimeInMillis()) / 1000);
                    // The difference in seconds is divided by 86400 seconds per day and rounded to
                    // the nearest whole day; for example, 1209600 seconds become 14.
                    days_between = (int) Math.round(days_between / 86400.0);

                    if(lastdays==-1)
                    {
                        lastdays=days_between;
                    }

                    // A changed day number means the previous group is complete. It is written out
                    // before the current reading joins the new group.
                    if(days_between!=lastdays){

                        part=new HashMap<>();
                        // DisplayDate still holds the previous reading's date here, so the label
                        // names the day being closed, not the current one.
                        part.put("BloodPressure_Chart_Display",  DrawingDateFormat.format(DisplayDate.getTime()));
                        // Stored 1-based, so day zero becomes 1.
                        part.put("BloodPressure_Chart_Day",lastdays+1);
                        // Averages use integer division: systolic 120 and 131 sum to 251, and over
                        // a count of 2 give 125. The delta is computed from these truncated
                        // averages.
                        part.put("BloodPressure_Chart_Sys",sys/count);
                        part.put("BloodPressure_Chart_Dia",dia/count);
                        part.put("BloodPressure_Chart_Pulse",pulse/count);
                        deltaValue=(sys/count-dia/count);
                        part.put("BloodPressure_Chart_Delta",deltaValue);

                        MonthlyList.add(part);


                        if(deltaValue>MaxD)
                            MaxD = deltaValue;
                        if(deltaValue<MinD)
                            MinD=deltaValue;

                        if(sys/count>Max)
                            Max=sys/count;
                        if(dia/count>Max)
                            Max=dia/count;
                        if(pulse/count>Max)
                            Max=pulse/count;

                        if(sys/count<Min)
                            Min=sys/count;
                        if(dia/count<Min)
                            Min=dia/count;
                        if(pulse/count<Min)
                            Min=pulse/count;

                        // The running sums are reset for the new day; the current reading is added
                        // just below.
                        lastdays = days_between;
                        count=0; //Init to 0
                        sys=0;
                        dia=0;
                        pulse=0;

                    }

                    // Every reading, including the one that closed a group, is added to the sums,
                    // so count is at least 1 whenever a group is flushed.
                    DisplayDate.setTime(RecordDate.getTime());
                    sys+=dataset.get(i-1).getSystolic();
                    dia+=dataset.get(i-1).getDiastolic();
                    pulse+=dataset.get(i-1).getPulse();
                    count++;
                }



                // The loop flushes only on a change, so the last group is written here. count is
                // at least 1 because the dataset is not empty.
                part=new HashMap<>();
                part.put("BloodPressure_Chart_Display",  DrawingDateFormat.format(DisplayDate.getTime()));
                part.put("BloodPressure_Chart_Day", lastdays + 1);
                part.put("BloodPressure_Chart_Sys",sys/count);
                part.put("BloodPressure_Chart_Dia",dia/count);
                part.put("BloodPressure_Chart_Pulse",pulse/count);
                deltaValue=sys/count-dia/count;
                part.put("BloodPressure_Chart_Delta",deltaValue);
                MonthlyList.add(part);

                if(deltaValue>MaxD)
                    MaxD = deltaValue;
                if(deltaValue<MinD)
                    MinD=deltaValue;

                if(sys/count>Max)
                    Max=sys/count;
                if(dia/count>Max)
                    Max=dia/count;
                if(pulse/count>Max)
                    Max=pulse/count;


                if(sys/count<Min)
                    Min=sys/count;
                if(dia/count<Min)
                    Min=dia/count;
                if(pulse/count<Min)
                    Min=pulse/count;



                //Pass Max and Min value
                Chart_graph.SetMaxMinValue(Max, Min, MaxD, MinD);

                Chart_graph.SetChartData(MonthlyList);
            }else if (Graph_Type == 2) {
                // Per-week mode uses the same sum-and-flush scheme as per-day mode, with a running
                // week number in place of the day number.
                int Max=0,Min=999,MaxD=0,MinD=999,deltaValue,count=0,sys=0,dia=0,pulse=0;
                // A WeekNo_RunningTime of 0 marks that no week has been seen. Computed week
                // numbers are at least 1, since WEEK_OF_YEAR starts at 1 and WeekValue is never
                // negative.
                int WeekNo=0,WeekNo_RunningTime=0;

                SimpleDateFormat DrawingDateFormat=new SimpleDateFormat("yyyy");

                Calendar FirstDate=Calendar.getInstance();
                Calendar RecordDate=Calendar.getInstance();
                Calendar RecordDate2=Calendar.getInstance();
                Calendar DisplayDate=Calendar.getInstance();

                // The first day of the week is set on all four calendars before any time is
                // assigned, so every WEEK_OF_YEAR read below follows the user's choice. A missing
                // preference means Monday.
                if(Prefs.getBoolean("Setting_User_is_Monday_First",true)) {
                    FirstDate.setFirstDayOfWeek(Calendar.MONDAY);
                    RecordDate.setFirstDayOfWeek(Calendar.MONDAY);
                    RecordDate2.setFirstDayOfWeek(Calendar.MONDAY);
                    DisplayDate.setFirstDayOfWeek(Calendar.MONDAY);
                } else {
                    FirstDate.setFirstDayOfWeek(Calendar.SUNDAY);
                    RecordDate.setFirstDayOfWeek(Calendar.SUNDAY);
                    RecordDate2.setFirstDayOfWeek(Calendar.SUNDAY);
                    DisplayDate.setFirstDayOfWeek(Calendar.SUNDAY);
                }

                ArrayList<HashMap<String, Object>> WeeklyList=new ArrayList<>();
                HashMap<String, Object> part=null;

                try {
                    // FirstDate keeps the last dataset element's own date and time, without moving
                    // it to a month or week start; only its year is compared below.
                    FirstDate.setTime(SourceDateFormat.parse(dataset.get(dataset.size()-1).getDate() + " " + dataset.get(dataset.size()-1).getTime()));
                } catch (Exception ex) {

                }

                for (int i = dataset.size(); i > 0; i--) {
                    try {
                        RecordDate.setTime(SourceDateFormat.parse(dataset.get(i - 1).getDate() + " " + dataset.get(i - 1).getTime()));
                    } catch (Exception ex) {

                    }

                    try {
                        // WeekValue adds the week counts of the years from FirstDate's year up to
                        // the reading's year, so week numbers keep rising across a new year. For
                        // example, a week-3 reading one year after a 52-week year gets 55.
                        int WeekValue = 0;

                        if (RecordDate.get(Calendar.YEAR) != FirstDate.get(Calendar.YEAR)) {
                            //Find Period between 2 years
                            RecordDate2.setTime(FirstDate.getTime());

                            //Finally Set WeekNumber
                            while (RecordDate2.get(Calendar.YEAR) < RecordDate.get(Calendar.YEAR)) {
                                //Special case: early-year dates still counted in the previous year's last week
                                if (RecordDate2.get(Calendar.YEAR) == RecordDate.get(Calendar.YEAR) - 1 && RecordDate.get(Calendar.MONTH) < 2 && RecordDate.get(Calendar.WEEK_OF_YEAR) >= 52) {
                                    // When the reading falls in January or February but reports a
                                    // week of 52 or more, the year before it is stepped over
                                    // without adding its weeks.
                                    RecordDate2.add(Calendar.YEAR, 1);
                                } else {
                                    // getActualMaximum gives the number of weeks in RecordDate2's
                                    // current year, which depends on that year and on the first
                                    // day of the week.
                                    WeekValue += RecordDate2.getActualMaximum(Calendar.WEEK_OF_YEAR);
                                    RecordDate2.add(Calendar.YEAR, 1);
                                }
                            }
                            //Special case: December dates that already fall in week 1 of the next year
                            if (RecordDate.get(Calendar.MONTH) > 10 && RecordDate.get(Calendar.WEEK_OF_YEAR) == 1) {
                                // A December reading that Calendar already places in week 1 gets
                                // its own year's week count added, so it lands after that year's
                                // last week instead of near its start.
                                WeekValue += RecordDate.getActualMaximum(Calendar.WEEK_OF_YEAR);
                            }
                        } else {
                            //Special case: December dates that already fall in week 1 of the next year
                            if (RecordDate.get(Calendar.YEAR) == FirstDate.get(Calendar.YEAR) && RecordDate.get(Calendar.MONTH) > 10 && RecordDate.get(Calendar.WEEK_OF_YEAR) == 1) {
                                // The same December adjustment applies within FirstDate's own
                                // year; for example, week 1 in a 52-week year becomes 53.
                                WeekValue += RecordDate.getActualMaximum(Calendar.WEEK_OF_YEAR);
                            }
                        }
                        WeekNo = WeekValue + RecordDate.get(Calendar.WEEK_OF_YEAR);


                        if (WeekNo_RunningTime == 0)
                            WeekNo_RunningTime = WeekNo;

                        if (WeekNo_RunningTime != WeekNo) {
                            part = new HashMap<>();

                            // The label joins the localized week word with the week of year and
                            // the year of DisplayDate, which is the last reading of the closed
                            // week.
                            part.put("BloodPressure_Chart_Display", getString(R.string.Unit_Week) + " " + DisplayDate.get(Calendar.WEEK_OF_YEAR) + "  " + DrawingDateFormat.format(DisplayDate.getTime()));
                            // The entry is keyed by the running week number, which can pass 53
                            // across years, while the label shows the plain week of year.
                            part.put("BloodPressure_Chart_Week", WeekNo_RunningTime);
                            part.put("BloodPressure_Chart_Sys", sys / count);
                            part.put("BloodPressure_Chart_Dia", dia / count);
                            part.put("BloodPressure_Chart_Pulse", pulse / count);
                            deltaValue = (sys / count) - (dia / count);
                            part.put("BloodPressure_Chart_Delta", deltaValue);

                            WeeklyList.add(part);

                            if (deltaValue > MaxD)
                                MaxD = deltaValue;
                            if (deltaValue < MinD)
                                MinD = deltaValue;

                            if (sys / count > Max)
                                Max = sys / count;
                            if (dia / count > Max)
                                Max = dia / count;
                            if (pulse / count > Max)
                                Max = pulse / count;

                            if (sys / count < Min)
                                Min = sys / count;
                            if (dia / count < Min)
                                Min = dia / count;
                            if (pulse / count < Min)
                                Min = pulse / count;

                            WeekNo_RunningTime = WeekNo;
                            count = 0; //Init to 0
                            sys = 0;
                            dia = 0;
                            pulse = 0;

                        }

                        // Every reading is added to the running sums after any flush, so count is
                        // at least 1 whenever a week is written.
                        DisplayDate.setTime(RecordDate.getTime());
                        sys += dataset.get(i - 1).getSystolic();
                        dia += dataset.get(i - 1).getDiastolic();
                        pulse += dataset.get(i - 1).getPulse();
                        count++;

                    } catch (Exception ex) {
                        // Any exception in a per-week step leaves ViewSetData at once, so neither
                        // the final week nor SetChartData is reached for this call.
                        return;
                    }
                }

                // The loop flushes only on a change, so the last week is written here.
                part=new HashMap<>();
                part.put("BloodPressure_Chart_Display",  getString(R.string.Unit_Week) + " " +DisplayDate.get(Calendar.WEEK_OF_YEAR)+ "  "+DrawingDateFormat.format(DisplayDate.getTime()));
                part.put("BloodPressure_Chart_Week",WeekNo_RunningTime);
                part.put("BloodPressure_Chart_Sys",sys/count);
                part.put("BloodPressure_Chart_Dia",dia/count);
                part.put("BloodPressure_Chart_Pulse",pulse/count);
                deltaValue=(sys/count)-(dia/count);
                part.put("BloodPressure_Chart_Delta",deltaValue);
                WeeklyList.add(part);

                if(deltaValue>MaxD)
                    MaxD = deltaValue;
                if(deltaValue<MinD)
                    MinD=deltaValue;

                if(sys/count>Max)
                    Max=sys/count;
                if(dia/count>Max)
                    Max=dia/count;
                if(pulse/count>Max)
                    Max=pulse/count;


                if(sys/count<Min)
                    Min=sys/count;
                if(dia/count<Min)
                    Min=dia/count;
                if(pulse/count<Min)
                    Min=pulse/count;



                // Only this mode passes the week-start preference to the graph, and it does so
                // before the data.
                Chart_graph.setFirstisMonday(Prefs.getBoolean("Setting_User_is_Monday_First", true));

                Chart_graph.SetMaxMinValue(Max, Min, MaxD, MinD);
                Chart_graph.SetChartData(WeeklyList);

            }

            // Posted so it runs after the new data has been handed over; the scroll then jumps to
            // the graph's last location.
            Chart_graph.post(new Runnable() {
                @Override
                public void run() {
                    Chart_scroll.setScrollX(Chart_graph.getLastLocation());
                }
            });

        }catch (Exception ex)
        {

        }

    }
    /**
     * Reading the display date is posted to the graph's queue, so it runs after the graph has
     * drawn. The result goes to the host activity, and this cast requires the host to be a
     * BloodPressure_Fragmentactivity.
     */
    public void PostDisplaying(){
        Chart_graph.post(new Runnable() {
            @Override
            public void run() {
                ((BloodPressure_Fragmentactivity)getActivity()).setChartDate(Chart_graph.getDisplayDate());
            }
        });
    }
    /**
     * Returns the graph's current display date, or an empty string if the graph call throws.
     */
    public String getDisplaying(){
        try {
            return Chart_graph.getDisplayDate();
        }catch (Exception ex)
        {
           return "";
        }
    }
    /**
     * Scrolls so the entry nearest to offset sits mid-screen. offset is changed in place to
     * midnight, so the caller's Calendar is altered. dataset must already be loaded by
     * ViewSetData.
     */
    public void ScrollLocation(Calendar offset)
    {

        offset.set(Calendar.HOUR_OF_DAY, 0);
        offset.set(Calendar.MINUTE, 0);
        offset.set(Calendar.SECOND, 0);
        offset.set(Calendar.MILLISECOND, 0);

        Calendar RecordDate=Calendar.getInstance();
        SimpleDateFormat SourceDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


        // Holds one absolute distance in seconds per reading, in reverse order: index 0 is the
        // last dataset element, matching the order ViewSetData builds.
        int[] differenceHour=new int[dataset.size()];
        // temp starts high so the first distance always wins. D_pos stays 0 when the dataset is
        // empty.
        int D_pos=0,temp=999999999;
        int XLocation_daily,XLocation_weekly ,XLocation_monthly;
        int XLocation=0;
        // Subtracting half the screen width at the end centres the target.
        int Location = ScreenWidth/2; //Screen Half

        if(Graph_Type==0)
        {
            // Each per-reading slot is a ninth of the screen. On 1080 pixels slots are 120 wide,
            // so D_pos 3 gives 60 + 130 + 360 = 550, and the scroll becomes 550 − 540 = 10.
            XLocation_daily=ScreenWidth/9;
            for(int i= dataset.size()-1;i>=0;i--){

                try {
                    RecordDate.setTime(SourceDateFormat.parse(dataset.get(i).getDate()+" "+dataset.get(i).getTime()));
                } catch (Exception ex) {

                }
                // offset is midnight, so a reading at 14:00 on the target day scores 50400
                // seconds.
                differenceHour[dataset.size()-1-i]=Math.abs((int) ((RecordDate.getTimeInMillis() - offset.getTimeInMillis())/1000));
                //Find Matching Location
            }

            // Distances are compared in whole hours. The strict less-than keeps the lower index on
            // a tie, which is the later dataset element.
            for(int i=0;i<differenceHour.length;i++)
            {
                //Check the difference point are minimum and change for next round
                if(differenceHour[i]/3600<temp)
                {
                    temp=differenceHour[i]/3600;
                    D_pos=i;
                }

            }

            //Shift to middle of the entry, =width/2; 130 is the drawing start offset
            XLocation = (XLocation_daily/2)+130+XLocation_daily *D_pos;
// Logs the computed pixel position and the chosen index under the Aldi_Debug tag.
Log.d("Aldi_Debug","Check Location :   "+XLocation+"  "+D_pos);

        }else if(Graph_Type==1)
        {
            // Each per-day slot is a fifteenth of the screen, for example 72 pixels on 1080.
            XLocation_monthly =ScreenWidth/15;

            for(int i= dataset.size()-1;i>=0;i--){
                try {
                    RecordDate.setTime(SourceDateFormat.parse(dataset.get(i).getDate()+" " + dataset.get(i).getTime()));
                } catch (Exception ex) {

                }
                differenceHour[dataset.size()-1-i]=Math.abs((int) ((RecordDate.getTimeInMillis()-offset.getTimeInMillis())/1000));
                // Logs each parsed reading, the target day and their distance in seconds.
                Log.d ("DebugMessage", "Check : " + SourceDateFormat.format(RecordDate.getTime()) + "   " + SourceDateFormat.format(offset.getTime()) + "   " + differenceHour[dataset.size()-1-i]);

            }

            //Calculate Position
            for(int i=0;i<differenceHour.length;i++)
            {
                // Keeps the reversed index with the smallest whole-hour distance.
                if(differenceHour[i]/3600<temp)
                {
                    temp=differenceHour[i]/3600;
                    D_pos=i;
                }

            }

            //Calculate the dataset line as adatper
            D_pos=dataset.size()-1-D_pos;
            // The reversed index was converted back to a dataset index just above; this keeps it
            // from going below 0.
            if(D_pos<0)D_pos=0;


            // Day zero is rebuilt with the same steps as ViewSetData's per-day mode, so the day
            // count here follows the same numbering.
            Calendar firstDate=Calendar.getInstance();

            try {
                firstDate.setTime(SourceDateFormat.parse(dataset.get(dataset.size()-1).getDate()+" "+dataset.get(dataset.size()-1).getTime()));
            } catch (Exception ex) {

            }
            firstDate.set(Calendar.DATE, 1);
            firstDate.set(Calendar.HOUR_OF_DAY, 0);
            firstDate.set(Calendar.MINUTE, 0);
            firstDate.set(Calendar.SECOND, 0);
            firstDate.set(Calendar.MILLISECOND, 0);


            try {
                RecordDate.setTime(SourceDateFormat.parse(dataset.get(D_pos).getDate()+" "+dataset.get(D_pos).getTime()));
            } catch (Exception ex) {

            }

            RecordDate.set(Calendar.HOUR_OF_DAY, 0);
            RecordDate.set(Calendar.MINUTE, 0);
            RecordDate.set(Calendar.SECOND, 0);
            RecordDate.set(Calendar.MILLISECOND, 0);
            int days_between = (int) ((RecordDate.getTimeInMillis() - firstDate.getTimeInMillis()) / 1000);
            days_between = (int) Math.round(days_between / 86400.0);

            // For example, days_between 5 on 1080 pixels gives 36 + 130 + 360 = 526.
            XLocation = (XLocation_monthly/2)+130+ XLocation_monthly * (days_between);
        }else if(Graph_Type==2)
        {
            // Each per-week slot is also a fifteenth of the screen.
            XLocation_weekly = ScreenWidth/15;

            for(int i= dataset.size()-1;i>=0;i--){
                try {
                    RecordDate.setTime(SourceDateFormat.parse(dataset.get(i).getDate()+" " + dataset.get(i).getTime()));
                } catch (Exception ex) {

                }
                differenceHour[dataset.size()-1-i]=Math.abs((int) ((RecordDate.getTimeInMillis()-offset.getTimeInMillis())/1000));

            }
            //Calculate Position
            for(int i=0;i<differenceHour.length;i++)
            {
                if(differenceHour[i]/3600<temp)
                {
                    temp=differenceHour[i]/3600;
                    D_pos=i;
                }

            }

            //Calculate the dataset line as adatper
            D_pos=dataset.size()-1-D_pos;
            // Keeps the converted dataset index from going below 0.
            if(D_pos<0)D_pos=0;



            Calendar FirstDate = Calendar.getInstance();
            Calendar RecordDate2 = Calendar.getInstance();
            int FirstDayOfWeek = Prefs.getBoolean("Setting_User_is_Monday_First",true) ? Calendar.MONDAY : Calendar.SUNDAY;
            FirstDate.setFirstDayOfWeek(FirstDayOfWeek);
            RecordDate.setFirstDayOfWeek(FirstDayOfWeek);
            RecordDate2.setFirstDayOfWeek(FirstDayOfWeek);
            try {
                FirstDate.setTime(SourceDateFormat.parse(dataset.get(dataset.size()-1).getDate()+" "+dataset.get(dataset.size()-1).getTime()));
            } catch (Exception ex) {

            }

            try {
                RecordDate.setTime(SourceDateFormat.parse(dataset.get(D_pos).getDate()+" "+dataset.get(D_pos).getTime()));
            } catch (Exception ex) {

            }

            // These calendars use the user's first day of the week, and the week number follows
            // the same year and December/January rules as ViewSetData's per-week mode.
            int WeekValue=0;
            if (RecordDate.get(Calendar.YEAR) != FirstDate.get(Calendar.YEAR)) {
                //Find Period between 2 years
                RecordDate2.setTime(FirstDate.getTime());

                //Finally Set WeekNumber
                while (RecordDate2.get(Calendar.YEAR) < RecordDate.get(Calendar.YEAR)) {
                    if (!(RecordDate2.get(Calendar.YEAR) == RecordDate.get(Calendar.YEAR) - 1 && RecordDate.get(Calendar.MONTH) < 2 && RecordDate.get(Calendar.WEEK_OF_YEAR) >= 52))
                        WeekValue += RecordDate2.getActualMaximum(Calendar.WEEK_OF_YEAR);
                    RecordDate2.add(Calendar.YEAR, 1);
                }

                //Special case: December dates that already fall in week 1 of the next year
                if(RecordDate.get(Calendar.MONTH)>10 && RecordDate.get(Calendar.WEEK_OF_YEAR)==1)
                {
                    WeekValue += RecordDate.getActualMaximum(Calendar.WEEK_OF_YEAR);
                }
            } else if(RecordDate.get(Calendar.MONTH)>10 && RecordDate.get(Calendar.WEEK_OF_YEAR)==1) {
                WeekValue += RecordDate.getActualMaximum(Calendar.WEEK_OF_YEAR);
            }

            int days_between = WeekValue+RecordDate.get(Calendar.WEEK_OF_YEAR);

            // Week numbers start at 1, hence days_between − 1 for the slot. Week 3 on 1080 pixels
            // gives 36 + 130 + 144 = 310.
            XLocation = (XLocation_weekly/2)+130 + XLocation_weekly  * (days_between-1);
        }

        // The target x minus half the screen width puts the chosen entry at the centre of the
        // view.
        Chart_scroll.setScrollX(XLocation - Location);
    }


    /**
     * In normal mode the graph is told not to show delta, and the systolic, diastolic and pulse
     * legends are visible. Otherwise only the delta legend shows.
     */
    private void LegendIcon(boolean isNormal){
        Chart_graph.setNotShowDelta(isNormal);

        if(isNormal) {
            Dia_Layout.setVisibility(RelativeLayout.VISIBLE);
            Sys_Layout.setVisibility(RelativeLayout.VISIBLE);
            Pulse_Layout.setVisibility(RelativeLayout.VISIBLE);
            Delta_Layout.setVisibility(RelativeLayout.GONE);
        }else {
            Dia_Layout.setVisibility(RelativeLayout.GONE);
            Sys_Layout.setVisibility(RelativeLayout.GONE);
            Pulse_Layout.setVisibility(RelativeLayout.GONE);
            Delta_Layout.setVisibility(RelativeLayout.VISIBLE);
        }
    }

    /**
     * Each tab sets all three tab backgrounds to the drawable set for the chosen tab, stores the
     * mode and rebuilds the chart. Later ScrollLocation calls use that mode as well.
     */
    private void InitAction(){
        tabM_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabM_but.setBackgroundResource(R.drawable.tab_1on_1);
                tabW_but.setBackgroundResource(R.drawable.tab_1on_2);
                tabY_but.setBackgroundResource(R.drawable.tab_1on_3);

                // This tab selects one point per reading.
                Graph_Type=0;
                ViewSetData();
                PostDisplaying();

            }
        });

        tabW_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabM_but.setBackgroundResource(R.drawable.tab_2on_1);
                tabW_but.setBackgroundResource(R.drawable.tab_2on_2);
                tabY_but.setBackgroundResource(R.drawable.tab_2on_3);

                // This tab selects per-day averages.
                Graph_Type=1;
                ViewSetData();
                PostDisplaying();

            }
        });

        tabY_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabM_but.setBackgroundResource(R.drawable.tab_3on_1);
                tabW_but.setBackgroundResource(R.drawable.tab_3on_2);
                tabY_but.setBackgroundResource(R.drawable.tab_3on_3);

                // This tab selects per-week averages.
                Graph_Type=2;
                ViewSetData();
                PostDisplaying();

            }
        });
    }

}
