/*
 * Shows the stored CSC summary records as a scrollable distance chart in three modes: one bar per
 * record, per-day totals and per-week totals. Below the chart a caption gives the total distance
 * for the visible month, the visible year or all time. ViewSetData reads every summary through
 * CSCDatabaseHandler and turns it into a list of HashMaps keyed by CSC_Chart_* strings, plus the
 * largest and smallest non-zero values, then hands both to CSC_chartGraph, which is drawn inside
 * the Horizontalscroll. Scrolling feeds the offset back to the graph, and the graph's display date
 * then drives the caption queries in updateDistanceText. User preferences for units, day/month
 * order, 24-hour time and first day of week come from SharedPreferences, so Prefs must be assigned
 * before InitComp or ViewSetData runs.
 */
package com.gardenia.aldi_project.csc;

import android.app.DatePickerDialog;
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.csc.fileformat.CSCSummaryData;
import com.gardenia.aldi_project.database.CSCDatabaseHandler;
import com.gardenia.aldi_project.graphview.CSC_chartGraph;
import com.gardenia.aldi_project.ulity.Horizontalscroll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class CSC_chart extends Fragment {

    private static final boolean SHOW_AVERAGE = false;

    private CSC_chartGraph chartGraph;
    private TextView chartDateText;
    private ImageView dateLeftButton, dateRightButton, dateCalendarButton;

    private TextView chartTimeRange;
    private TextView chartDistanceText;

    private ImageView tabM_but, tabW_but, tabY_but;

    private Horizontalscroll chartScroll;

    private ArrayList<CSCSummaryData> dataset;

    /**
     * Selects which of the three groupings ViewSetData builds; the three tab buttons switch it and
     * rebuild the chart.
     */
    private CSC_chartGraph.GraphType graphType = CSC_chartGraph.GraphType.MEASURE;
    /**
     * Set in onCreateView from Setting_User_isMetric; its ordinal picks which slot of Graph_max
     * and Graph_min is passed to the graph.
     */
    private CSC_chartGraph.ChartType lineType = CSC_chartGraph.ChartType.METRICS;
    /**
     * Slot 0 collects kilometre bounds and slot 1 mile bounds, both in whole units rounded up;
     * ViewSetData resets them on every rebuild.
     */
    private int[] Graph_max = new int[CSC_chartGraph.ChartType.TOTAL.ordinal()];
    private int[] Graph_min = new int[CSC_chartGraph.ChartType.TOTAL.ordinal()];

    /**
     * Keeps the last date chosen in the picker, so the dialog reopens on that date instead of
     * today.
     */
    private Calendar chartCalendar;
    /**
     * Parses the first part of the graph's display date in updateDistanceText; onCreateView
     * replaces it to match the day/month preference and sets it to GMT.
     */
    private SimpleDateFormat databaseSdf;
    private SimpleDateFormat monthSdf;
    private SimpleDateFormat yearSdf;

    private Aldi_application Aldi_app;

    private View view;
    private SharedPreferences Prefs;

    /**
     * Screen width in pixels, read in InitComp and used to size the columns when ScrollLocation
     * computes a scroll position.
     */
    private int ScreenWidth = 0;
    public CSC_chart() {
        chartCalendar = Calendar.getInstance();
        databaseSdf =  new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        monthSdf = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
        monthSdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        yearSdf = new SimpleDateFormat("yyyy", Locale.getDefault());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.csc_chart, null);
        // The application object is cast to Aldi_application, so the fragment only works under
        // that application class.
        Aldi_app = (Aldi_application) getActivity().getApplicationContext();
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name),Context.MODE_PRIVATE);

        // Both preference reads default to true, so a fresh install shows kilometres and
        // day-before-month dates.
        if (Prefs.getBoolean("Setting_User_isMetric", true)){
            lineType = CSC_chartGraph.ChartType.METRICS;
        } else {
            lineType = CSC_chartGraph.ChartType.IMPERIAL;
        }

        if (Prefs.getBoolean("Setting_User_is_DDMMYY",true)) {
            databaseSdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        }
        else {
            databaseSdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
        }

        // InitComp must run first: it fills the view fields, including the tab buttons InitAction
        // attaches listeners to, and it reads Prefs, which is assigned just above.
        InitComp();
        InitAction();

        // The time zone is set after setup, but databaseSdf is only used from posted callbacks
        // that run later, so every parse sees GMT.
        databaseSdf.setTimeZone(TimeZone.getTimeZone("GMT"));

        return view;
    }

    @Override
    public void onResume() {
        // The data is rebuilt on every resume, so records stored while the fragment was hidden
        // appear; the post waits until the graph has handled the new data before its display date
        // is read for the caption.
        ViewSetData();
        chartGraph.post(() -> {
            chartDateText.setText(chartGraph.getDisplayDate());
            updateDistanceText();
        });
        super.onResume();
    }

    /**
     * Rebuilds the chart from the full summary list for the current graphType. Records are walked
     * from the last index to the first. Their kilometre and mile values (distance in metres
     * divided by 1000, times 0.621371192237334 for miles) go into HashMaps, either one per record
     * or summed per day or week. The running bounds go to the graph together with the list, and
     * the scroll view is then moved to the graph's last location.
     */
    public void ViewSetData()
    {
        Calendar PresentDate;
        Calendar calendar;
        Calendar calendar2;
        Calendar calendar3;
        SimpleDateFormat simpledateformat;
        int i;
        int isum;
        int iweekcount;
        ArrayList<HashMap<String, Object>> data;
        double km_value, mile_value;
        double km_sum, mile_sum;
        int km_ceil, mile_ceil;
        try {
            // Max starts at 0 and min at Integer.MAX_VALUE so the first non-zero value sets both;
            // if every value is zero, min stays at Integer.MAX_VALUE when it is passed on.
            for (int t=0;t<CSC_chartGraph.ChartType.TOTAL.ordinal();t++) {
                Graph_max[t] = 0;
                Graph_min[t] = Integer.MAX_VALUE;
            }
            chartGraph.SetLineType(lineType);
            chartGraph.SetGraphType(graphType);

            // Setting up data source
            dataset = CSCDatabaseHandler.getInstance(getActivity()).ReadAllCSCSummary();
            // With no records the graph gets an empty list and no bounds or scroll position are
            // set.
            if (dataset.size() <= 0){
                chartGraph.SetChartData(new ArrayList<>());
                return;
            }


            PresentDate = Calendar.getInstance();

            try {
                // Start times are stored in seconds, hence the multiplication by 1000L to get the
                // milliseconds Date expects; the last list entry supplies the month the graph
                // treats as present.
                PresentDate.setTime(new Date(dataset.get(dataset.size() - 1).getStartTime() * 1000L));
            } catch (Exception ee){

            }
            PresentDate.set(Calendar.DATE,1);


            chartGraph.SetPresentDate(PresentDate); // Setting day on to the first

            //Generating Data Source
            if (graphType == CSC_chartGraph.GraphType.MEASURE) {
                calendar = Calendar.getInstance();
                simpledateformat = new SimpleDateFormat("dd  MMM HH:mm",Locale.getDefault());
                data = new ArrayList<HashMap<String,Object>>();
                // One entry per record, walking from the last index to the first, so the graph
                // gets the records in reverse list order.
                for (i = dataset.size(); i > 0; i--) {
                    {
                        HashMap<String, Object> hashmap1 = new HashMap<String, Object>();

                        try {
                            calendar.setTime(new Date(dataset.get(i - 1).getStartTime() * 1000L));
                        } catch (Exception ee){

                        }
                        // The short date pattern is stored in each entry so the graph can label it
                        // in the user's day/month order.
                        if (Prefs.getBoolean("Setting_User_is_DDMMYY",true)) {
                            hashmap1.put("CSC_Chart_Display_Format", "dd/MM");
                        }
                        else {
                            hashmap1.put("CSC_Chart_Display_Format", "MM/dd");
                        }
                        hashmap1.put("CSC_Chart_Display", simpledateformat.format(calendar.getTime()));
                        hashmap1.put("CSC_Chart_Date", calendar.getTimeInMillis());
                        // Meter to Km / Mile
                        km_value = dataset.get(i - 1).getDistance() / 1000.0;
                        mile_value = dataset.get(i - 1).getDistance() * 0.621371192237334 / 1000.0;
                        hashmap1.put("CSC_Chart_Distance_in_KM", km_value);
                        hashmap1.put("CSC_Chart_Distance_in_Mile", mile_value);
                        data.add(hashmap1);

                        // The raw value is compared with a bound that was rounded up. For example,
                        // 4.2 km sets the max to 5; 4.8 then leaves it at 5, while 5.1 raises it
                        // to 6.
                        if (km_value > Graph_max[0]) {
                            Graph_max[0] = (int) Math.ceil(km_value);
                        }
                        if (mile_value > Graph_max[1]) {
                            Graph_max[1] = (int) Math.ceil(mile_value);
                        }
                        // Zero-distance records are left out of the minimum so they cannot pull it
                        // down to 0.
                        if (km_value < Graph_min[0] && km_value != 0) {
                            Graph_min[0] = (int) Math.ceil(km_value);
                        }
                        if (mile_value < Graph_min[1] && mile_value != 0) {
                            Graph_min[1] = (int) Math.ceil(mile_value);
                        }
                    }
                }
                chartGraph.SetMaxMinValue(Graph_max[lineType.ordinal()], Graph_min[lineType.ordinal()]);
                chartGraph.SetChartData(data);
            } else if (graphType == CSC_chartGraph.GraphType.MONTHLY) {

                // Per-day grouping: consecutive records whose start falls on the same calendar day
                // are summed into one entry.
                simpledateformat = new SimpleDateFormat("dd MMM yyyy");
                calendar = Calendar.getInstance();
                calendar3 = Calendar.getInstance();
                calendar2 = Calendar.getInstance();
                data = new ArrayList<HashMap<String,Object>>();

                try {
                    calendar.setTime(new Date(dataset.get(dataset.size() - 1).getStartTime() * 1000L));
                } catch (Exception ee){

                }
                // The anchor is midnight on the first of the month of the last record; every
                // record's day is counted from it.
                calendar.set(Calendar.DATE, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                i = dataset.size();
                km_sum = 0;
                mile_sum = 0;
                iweekcount = -1;
                while (i > 0) {
                    try {
                        calendar3.setTime(new Date(dataset.get(i - 1).getStartTime() * 1000L));
                    } catch (Exception ee){

                    }
                    calendar3.set(Calendar.HOUR_OF_DAY, 0);
                    calendar3.set(Calendar.MINUTE, 0);
                    calendar3.set(Calendar.SECOND, 0);
                    calendar3.set(Calendar.MILLISECOND, 0);
                    // Whole days from the anchor to the record's midnight. A record on the 6th of
                    // the anchor month gives 5; one from the previous month gives a negative
                    // count.
                    isum = (int) Math.round((calendar3.getTimeInMillis() - calendar.getTimeInMillis()) / 86400000.0);

                    // -1 marks that no day has been seen yet, so the first record opens a group
                    // instead of flushing an empty one.
                    if (iweekcount == -1) iweekcount = isum;
                    // A different day closes the open group. For records on days 0, 0 and -3, the
                    // third record flushes the first two as CSC_Chart_Day 1 with their summed
                    // distance, then starts a new sum.
                    if (isum != iweekcount) {
                        HashMap<String, Object> hashmap1 = new HashMap<String, Object>();
                        hashmap1.put("CSC_Chart_Display", simpledateformat.format(calendar2.getTime()));
                        // The stored day number is the offset plus one, so the anchor day itself
                        // is day 1.
                        hashmap1.put("CSC_Chart_Day", iweekcount + 1);
                        hashmap1.put("CSC_Chart_Distance_in_KM", km_sum / ((float) 1));
                        hashmap1.put("CSC_Chart_Distance_in_Mile", mile_sum / ((float) 1));
                        data.add(hashmap1);

                        km_ceil = (int) Math.ceil(km_sum);
                        mile_ceil = (int) Math.ceil(mile_sum);
                        if (km_ceil > Graph_max[0]) {
                            Graph_max[0] = km_ceil;
                        }
                        if (mile_ceil > Graph_max[1]) {
                            Graph_max[1] = mile_ceil;
                        }
                        if (km_ceil < Graph_min[0] && km_ceil != 0) {
                            Graph_min[0] = km_ceil;
                        }
                        if (mile_ceil < Graph_min[1] && mile_ceil != 0) {
                            Graph_min[1] = mile_ceil;
                        }

                        iweekcount = isum;
                        km_sum = 0;
                        mile_sum = 0;

                    }
                    // The record at i-1 is added only after deciding whether it starts a new
                    // group, so it is counted in its own group; calendar2 keeps its date for the
                    // next label.
                    i--;
                    calendar2.setTime(calendar3.getTime());
                    km_sum += dataset.get(i).getDistance() / 1000.0; // Meter to Km
                    mile_sum += dataset.get(i).getDistance() * 0.621371192237334 / 1000.0;
                }

                {
                    // The loop never flushes the group still open at the end, so it is emitted
                    // here; it always holds at least one record because an empty list returned
                    // earlier.
                    HashMap<String, Object> hashmap1 = new HashMap<String, Object>();
                    hashmap1.put("CSC_Chart_Display", simpledateformat.format(calendar2.getTime()));
                    hashmap1.put("CSC_Chart_Day", iweekcount + 1);
                    hashmap1.put("CSC_Chart_Distance_in_KM", km_sum / ((float) 1));
                    hashmap1.put("CSC_Chart_Distance_in_Mile", mile_sum / ((float) 1));
                    data.add(hashmap1);

                    km_ceil = (int) Math.ceil(km_sum);
                    mile_ceil = (int) Math.ceil(mile_sum);
                    if (km_ceil > Graph_max[0]) {
                        Graph_max[0] = km_ceil;
                    }
                    if (mile_ceil > Graph_max[1]) {
                        Graph_max[1] = mile_ceil;
                    }
                    if (km_ceil < Graph_min[0] && km_ceil != 0) {
                        Graph_min[0] = km_ceil;
                    }
                    if (mile_ceil < Graph_min[1] && mile_ceil != 0) {
                        Graph_min[1] = mile_ceil;
                    }
                }
                chartGraph.SetMaxMinValue(Graph_max[lineType.ordinal()], Graph_min[lineType.ordinal()]);
                chartGraph.SetChartData(data);
            } else if (graphType == CSC_chartGraph.GraphType.YEARLY) {
                // Per-week grouping: consecutive records in the same week are summed, with week
                // numbers carried across year boundaries into one running count.
                int iyear_count, iyear_week;
                Calendar calendar4;

                simpledateformat = new SimpleDateFormat("yyyy");
                calendar = Calendar.getInstance();
                calendar3 = Calendar.getInstance();
                calendar2 = Calendar.getInstance();
                calendar4 = Calendar.getInstance();

                // If you want to showing data using monday first
                if (Prefs.getBoolean("Setting_User_is_Monday_First", true)) {
                    calendar.setFirstDayOfWeek(Calendar.MONDAY);
                    calendar3.setFirstDayOfWeek(Calendar.MONDAY);
                    calendar2.setFirstDayOfWeek(Calendar.MONDAY);
                    calendar4.setFirstDayOfWeek(Calendar.MONDAY);
                } else {
                    calendar.setFirstDayOfWeek(Calendar.SUNDAY);
                    calendar3.setFirstDayOfWeek(Calendar.SUNDAY);
                    calendar2.setFirstDayOfWeek(Calendar.SUNDAY);
                    calendar4.setFirstDayOfWeek(Calendar.SUNDAY);
                }

                data = new ArrayList<HashMap<String,Object>>();

                try {
                    // Unlike the per-day anchor, this one is not cut back to midnight or to the
                    // first of the month; only its year is read below.
                    calendar.setTime(new Date(dataset.get(dataset.size() - 1).getStartTime() * 1000L));

                } catch (Exception ee){

                }

                i = dataset.size();
                km_sum = 0;
                mile_sum = 0;
                iweekcount = 0;
                while (i > 0) {
                    try {
                        calendar3.setTime(new Date(dataset.get(i - 1).getStartTime() * 1000L));
                    } catch (Exception ee){

                    }
                    // Count the weeks of the years between the first record and this one
                    iyear_count = 0;
                    if (calendar3.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)) {
                        // Each year from the anchor's year up to the record's year adds that
                        // year's actual number of weeks, so week numbers keep rising across new
                        // years.
                        calendar4.setTime(calendar.getTime());
                        while (calendar4.get(Calendar.YEAR) < calendar3.get(Calendar.YEAR)) {
                            // A record in January or February whose WEEK_OF_YEAR is 52 or more
                            // belongs to the previous year's last week, so that previous year's
                            // count is not added for it.
                            if (!(calendar4.get(Calendar.YEAR) == calendar3.get(Calendar.YEAR) - 1 && calendar3.get(Calendar.MONTH) < Calendar.MARCH && calendar3.get(Calendar.WEEK_OF_YEAR) >= 52)) {
                                iyear_count += calendar4.getActualMaximum(Calendar.WEEK_OF_YEAR);
                            }
                            calendar4.add(Calendar.YEAR,1);
                        }
                        // A December record numbered week 1 belongs to the next year's first week.
                        // Adding its year's maximum week count keeps it after week 52, so with 52
                        // weeks it becomes 53 instead of falling back to 1.
                        if (calendar3.get(Calendar.MONTH) > Calendar.NOVEMBER && calendar3.get(Calendar.WEEK_OF_YEAR) == 1){
                            iyear_count += calendar3.getActualMaximum(Calendar.WEEK_OF_YEAR);
                        }
                    }
                    else
                    {
                        if (calendar3.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))
                        {
                            if (calendar3.get(Calendar.MONTH) > Calendar.NOVEMBER && calendar3.get(Calendar.WEEK_OF_YEAR) == 1){
                                iyear_count += calendar3.getActualMaximum(Calendar.WEEK_OF_YEAR);
                            }
                        }
                    }

                    Log.d("DebugMessage","Check WEEK_OF_YEAR : " + calendar3.get(Calendar.WEEK_OF_YEAR) + "  " + iyear_count);

                    // Running week number used as the grouping key; for a record in the anchor's
                    // own year it is just WEEK_OF_YEAR.
                    iyear_week = iyear_count + calendar3.get(Calendar.WEEK_OF_YEAR);
                    // 0 marks that no week has been seen yet; real values are always at least 1,
                    // because WEEK_OF_YEAR starts at 1.
                    if (iweekcount == 0) iweekcount = iyear_week;
                    if (iyear_week != iweekcount) {
                        HashMap<String, Object> hashmap1 = new HashMap<String, Object>();
                        // The label uses the week number and year of the last record added to the
                        // group, which calendar2 still holds.
                        hashmap1.put("CSC_Chart_Display", getString(R.string.Unit_Week) + " " + calendar2.get(Calendar.WEEK_OF_YEAR) + "  " + simpledateformat.format(calendar2.getTime()));
                        Log.d("DebugMessage","Check Week Last: " + iweekcount);
                        hashmap1.put("CSC_Chart_Week", iweekcount);
                        hashmap1.put("CSC_Chart_Distance_in_KM", km_sum / ((float) 1));
                        hashmap1.put("CSC_Chart_Distance_in_Mile", mile_sum / ((float) 1));
                        data.add(hashmap1);

                        km_ceil = (int) Math.ceil(km_sum);
                        mile_ceil = (int) Math.ceil(mile_sum);
                        if (km_ceil > Graph_max[0]) {
                            Graph_max[0] = km_ceil;
                        }
                        if (mile_ceil > Graph_max[1]) {
                            Graph_max[1] = mile_ceil;
                        }
                        if (km_ceil < Graph_min[0] && km_ceil != 0) {
                            Graph_min[0] = km_ceil;
                        }
                        if (mile_ceil < Graph_min[1] && mile_ceil != 0) {
                            Graph_min[1] = mile_ceil;
                        }

                        iweekcount = iyear_week;
                        km_sum = 0;
                        mile_sum = 0;

                    }
                    i--;
                    calendar2.setTime(calendar3.getTime());
                    // The kilometre share is divided in float precision and then widened, while
                    // the mile share is computed in double.
                    km_sum += (double) (dataset.get(i).getDistance() / 1000.0F);
                    mile_sum += dataset.get(i).getDistance() * 0.621371192237334 / 1000.0;
                }

                {
                    HashMap<String, Object> hashmap1 = new HashMap<String, Object>();
                    hashmap1.put("CSC_Chart_Display", getString(R.string.Unit_Week) + " " + calendar2.get(Calendar.WEEK_OF_YEAR) + "  " + simpledateformat.format(calendar2.getTime()));
                    hashmap1.put("CSC_Chart_Week", iweekcount);
                    hashmap1.put("CSC_Chart_Distance_in_KM", km_sum / ((float) 1));
                    hashmap1.put("CSC_Chart_Distance_in_Mile", mile_sum / ((float) 1));
                    data.add(hashmap1);

                    km_ceil = (int) Math.ceil(km_sum);
                    mile_ceil = (int) Math.ceil(mile_sum);
                    if (km_ceil > Graph_max[0]) {
                        Graph_max[0] = km_ceil;
                    }
                    if (mile_ceil > Graph_max[1]) {
                        Graph_max[1] = mile_ceil;
                    }
                    if (km_ceil < Graph_min[0] && km_ceil != 0) {
                        Graph_min[0] = km_ceil;
                    }
                    if (mile_ceil < Graph_min[1] && mile_ceil != 0) {
                        Graph_min[1] = mile_ceil;
                    }
                }
                // The graph is told the week-start preference so its own week layout matches the
                // grouping built here.
                chartGraph.setFirstisMonday(Prefs.getBoolean("Setting_User_is_Monday_First", true));
                chartGraph.SetMaxMinValue(Graph_max[lineType.ordinal()], Graph_min[lineType.ordinal()]);
                chartGraph.SetChartData(data);
            }

            try {
                // Posted so the scroll position is set after the graph has laid out the new data
                // and knows its last location.
                chartGraph.post(() -> chartScroll.setScrollX(chartGraph.getLastLocation()));
            } catch (Exception ee){

            }


        } catch (Exception e){
            return;
        }
    }



    /**
     * Fills the caption under the chart. In per-day and per-week modes it parses the first date of
     * the graph's display range and totals the stored distance over that month or year. Any other
     * mode totals everything from epoch second 0 up to now. The total comes back as an int;
     * dividing by 1000 gives km, so 12345 shows as 12.345 km or about 7.67 miles.
     */
    private void updateDistanceText() {
        switch (graphType) {
            case MONTHLY: {
                try {
                    chartTimeRange.setVisibility(View.VISIBLE);
                    // The display date may be a range written as "start - end"; only the start is
                    // parsed, using the user's day/month order.
                    Date d = databaseSdf.parse(chartGraph.getDisplayDate().split(" - ")[0]);
                    Calendar start = Calendar.getInstance();
                    Calendar end = Calendar.getInstance();

                    // The month bounds are built in GMT to match databaseSdf, so the parsed day
                    // does not shift to a neighbouring day before the first of the month is taken.
                    start.setTimeZone(TimeZone.getTimeZone("GMT"));
                    end.setTimeZone(TimeZone.getTimeZone("GMT"));

                    start.setTime(d);
                    start.set(Calendar.DAY_OF_MONTH, 1);
                    start.set(Calendar.HOUR_OF_DAY, 0);
                    start.set(Calendar.MINUTE, 0);
                    start.set(Calendar.SECOND, 0);
                    end.setTime(start.getTime());
                    end.add(Calendar.MONTH, 1);
                    // The bounds are epoch seconds for the first of the month and the first of the
                    // next month, cast to int for the query.
                    int totalDistance = CSCDatabaseHandler.getInstance(getActivity())
                            .getTotalDistance((int)(start.getTimeInMillis() / 1000)
                                    , (int)(end.getTimeInMillis() / 1000));
                    // The label comes from the parsed date, not from start, so it names the month
                    // being displayed.
                    chartTimeRange.setText(monthSdf.format(d));
                    if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                        chartDistanceText.setText(String.format(Locale.getDefault(), getString(R.string.csc_total_distance),
                                totalDistance / 1000f, getString(R.string.Unit_Km)));
                    } else {
                        chartDistanceText.setText(String.format(Locale.getDefault(), getString(R.string.csc_total_distance),
                                (totalDistance * 0.621371192237334) / 1000.0, getString(R.string.Unit_Mile)));
                    }
                } catch (Exception e) {
                }
                break;
            }
            case YEARLY: {
                try {
                    chartTimeRange.setVisibility(View.VISIBLE);
                    Date d = databaseSdf.parse(chartGraph.getDisplayDate().split(" - ")[0]);
                    // These calendars use the device time zone, unlike the per-day case, so the
                    // year bounds are local midnights.
                    Calendar start = Calendar.getInstance();
                    Calendar end = Calendar.getInstance();

                    Calendar parsed = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    parsed.setTime(d);
                    start.setTime(d);
                    start.set(Calendar.YEAR, parsed.get(Calendar.YEAR));
                    start.set(Calendar.MONTH, Calendar.JANUARY);
                    start.set(Calendar.DAY_OF_MONTH, 1);
                    start.set(Calendar.HOUR_OF_DAY, 0);
                    start.set(Calendar.MINUTE, 0);
                    start.set(Calendar.SECOND, 0);
                    end.setTime(start.getTime());
                    end.add(Calendar.YEAR, 1);
                    int totalDistance = CSCDatabaseHandler.getInstance(getActivity())
                            .getTotalDistance((int)(start.getTimeInMillis() / 1000)
                                    , (int)(end.getTimeInMillis() / 1000));
                    chartTimeRange.setText(String.format(Locale.getDefault(), getString(R.string.csc_year_distance), yearSdf.format(start.getTime())));
                    if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                        chartDistanceText.setText(String.format(Locale.getDefault(), getString(R.string.csc_total_distance),
                                totalDistance / 1000f, getString(R.string.Unit_Km)));
                    } else {
                        chartDistanceText.setText(String.format(Locale.getDefault(), getString(R.string.csc_total_distance),
                                (totalDistance * 0.621371192237334) / 1000.0, getString(R.string.Unit_Mile)));
                    }
                } catch (Exception e) {
                }
                break;
            }
            default:
                // The all-time total has no range to label, so the range text is hidden but keeps
                // its space in the layout.
                chartTimeRange.setVisibility(View.INVISIBLE);
                int totalDistance = CSCDatabaseHandler.getInstance(getActivity())
                        .getTotalDistance(0, (int)(System.currentTimeMillis() / 1000));
                if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                    chartDistanceText.setText(String.format(Locale.getDefault(), getString(R.string.csc_total_distance),
                            totalDistance / 1000f, getString(R.string.Unit_Km)));
                } else {
                    chartDistanceText.setText(String.format(Locale.getDefault(), getString(R.string.csc_total_distance),
                            (totalDistance * 0.621371192237334) / 1000.0, getString(R.string.Unit_Mile)));
                }
        }
    }

    /**
     * Each tab sets a three-image background set that marks itself as selected, switches graphType
     * and rebuilds the chart. The day-summing mode sits on the middle tab and the week-summing
     * mode on the third.
     */
    private void InitAction()
    {
        //[+][*]Click Listeners
        tabM_but.setOnClickListener(view -> {
            tabM_but.setBackgroundResource(R.drawable.tab_1on_1);
            tabW_but.setBackgroundResource(R.drawable.tab_1on_2);
            tabY_but.setBackgroundResource(R.drawable.tab_1on_3);
            graphType = CSC_chartGraph.GraphType.MEASURE;
            ViewSetData();
        });

        tabW_but.setOnClickListener(view -> {
            tabM_but.setBackgroundResource(R.drawable.tab_2on_1);
            tabW_but.setBackgroundResource(R.drawable.tab_2on_2);
            tabY_but.setBackgroundResource(R.drawable.tab_2on_3);
            graphType = CSC_chartGraph.GraphType.MONTHLY;
            ViewSetData();
        });

        tabY_but.setOnClickListener(view -> {
            tabM_but.setBackgroundResource(R.drawable.tab_3on_1);
            tabW_but.setBackgroundResource(R.drawable.tab_3on_2);
            tabY_but.setBackgroundResource(R.drawable.tab_3on_3);
            graphType = CSC_chartGraph.GraphType.YEARLY;
            ViewSetData();
        });
    }

    /**
     * Gives the graph's current display date, or an empty string if reading it throws.
     */
    public String getDisplaying() {
        try {
            return chartGraph.getDisplayDate();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Finds the views, passes the time and date-order preferences and the screen width to the
     * graph, and wires the scroll listener and the calendar button. Prefs must already be set when
     * this runs.
     */
    private void InitComp() {
        chartDateText = view.findViewById(R.id.csc_chart_date);
        dateLeftButton = view.findViewById(R.id.csc_chart_date_left);
        dateRightButton = view.findViewById(R.id.csc_chart_date_right);
        dateCalendarButton = view.findViewById(R.id.csc_chart_calendar);

        chartTimeRange = view.findViewById(R.id.csc_chart_time_range);
        chartDistanceText = view.findViewById(R.id.csc_chart_distance_text);

        tabM_but = view.findViewById(R.id.csc_chart_tab_1);
        tabW_but = view.findViewById(R.id.csc_chart_tab_2);
        tabY_but = view.findViewById(R.id.csc_chart_tab_3);

        chartScroll = view.findViewById(R.id.csc_chart_scroll);

        chartGraph = view.findViewById(R.id.csc_chart_graph);
        chartGraph.set24HRFormat(Prefs.getBoolean("Setting_User_24_Hour",true));
        chartGraph.set_isDDMM_setting(Prefs.getBoolean("Setting_User_is_DDMMYY", true));

        // The full display width is read once here; ScrollLocation's column widths are derived
        // from it.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        ScreenWidth = size.x;
        chartGraph.SetScreensize(ScreenWidth);

        // On every scroll the graph gets the new offset, and the date and distance captions are
        // refreshed after the graph has redrawn for it.
        chartScroll.setMyScrollViewListener((x, y, oldx, oldy) -> {
            chartGraph.SetXOffset(chartScroll.getScrollX());

            chartGraph.post(() -> {
                chartDateText.setText(chartGraph.getDisplayDate());
                updateDistanceText();
            });

            // Scrolling past the graph's drawing space is pulled back to its edge.
            int a = chartGraph.getDrawingSpace();
            if (chartScroll.getScrollX() >= a){
                chartScroll.setScrollX(a);
            }
        });

        dateLeftButton.setOnClickListener(view -> {

        });

        dateRightButton.setOnClickListener(view -> {

        });

        // The picker opens on the last picked date, and future days cannot be chosen.
        dateCalendarButton.setOnClickListener(view -> {
            Calendar now = Calendar.getInstance();
            DatePickerDialog dpd = new DatePickerDialog(CSC_chart.this.getActivity()
                    , datepicker, chartCalendar.get(Calendar.YEAR), chartCalendar.get(Calendar.MONTH)
                    , chartCalendar.get(Calendar.DATE));
            dpd.getDatePicker().setMaxDate(now.getTimeInMillis());
            dpd.show();
        });
    }

    /**
     * Stores the picked date (month zero-based, as Calendar expects) and scrolls the chart to the
     * record nearest it.
     */
    DatePickerDialog.OnDateSetListener datepicker = (arg0, arg1, arg2, arg3) -> {
        chartCalendar.set(arg1, arg2, arg3);
        ScrollLocation(chartCalendar);
    };

    /**
     * Moves the scroll view so the column holding the record nearest to date is centred. It
     * measures each record's distance in seconds from date, keeps the first one with the fewest
     * whole hours, then converts that record into a column index for the current mode. Each column
     * is ScreenWidth/9 pixels wide per record, or ScreenWidth/15 per day or week, after a
     * 130-pixel offset. The date argument is changed in place to midnight.
     */
    public void ScrollLocation(Calendar date){
        date.set(Calendar.HOUR_OF_DAY,0);
        date.set(Calendar.MINUTE,0);
        date.set(Calendar.SECOND,0);
        date.set(Calendar.MILLISECOND,0);

        Calendar recordTime = Calendar.getInstance();
        int[] secondsApart;
        try {
            // Before the first rebuild dataset is null, and the difference array falls back to
            // empty.
            secondsApart = new int[dataset.size()];
        } catch (Exception e) {
            secondsApart = new int[0];
        }
        float zoom_ratio;
        if (graphType == CSC_chartGraph.GraphType.MEASURE){
            int offset = 130;
            zoom_ratio = (float) ScreenWidth / 9;
            for (int a = dataset.size() - 1 ; a >= 0 ; a--){
                try {
                    recordTime.setTime(new Date(dataset.get(a).getStartTime() * 1000L));
                } catch (Exception ae){

                }
                // Difference slot 0 matches the last record, so slot order follows the order in
                // which the per-record chart lists its bars.
                secondsApart[(dataset.size() - 1) - a] = Math.abs((int)((recordTime.getTimeInMillis() - date.getTimeInMillis()) / 1000L));
            }

            // Strict less-than keeps the first slot on ties, and differences are compared in whole
            // hours, so records within the same hour tie.
            int nearest = 0,nearestHours = 999999999;
            for (int b = 0 ; b < secondsApart.length ; b++){
                if (secondsApart[b] / 3600 < nearestHours){
                    nearestHours = secondsApart[b] / 3600;
                    nearest = b;
                }
            }
            // Centres column nearest. With a width of 1080 each column is 120 px, and nearest = 3 gives 60 +
            // 130 + 360 - 540 = 10.
            chartScroll.setScrollX((int)zoom_ratio / 2 + offset +
                    (int)zoom_ratio * nearest - (ScreenWidth / 2));
        }
        else if (graphType == CSC_chartGraph.GraphType.MONTHLY){
            int offset = 130;
            zoom_ratio = (float) ScreenWidth / 15;
            for (int a = dataset.size() - 1 ; a >= 0 ; a--){
                try {
                    recordTime.setTime(new Date(dataset.get(a).getStartTime() * 1000L));
                } catch (Exception ae){

                }
                secondsApart[(dataset.size() - 1) - a] = Math.abs((int)((recordTime.getTimeInMillis() - date.getTimeInMillis()) / 1000L));
            }

            int nearest = 0,nearestHours = 999999999;
            for (int b = 0 ; b < secondsApart.length ; b++){
                if (secondsApart[b] / 3600 < nearestHours){
                    nearestHours = secondsApart[b] / 3600;
                    nearest = b;
                }
            }

            // The slot is turned back into a list index, because the per-day column is found from
            // that record's date and not from its slot.
            nearest = (dataset.size() - 1) - nearest;
            if (nearest < 0){
                nearest = 0;
            }

            Calendar anchor = Calendar.getInstance();
            try {
                anchor.setTime(new Date(dataset.get(dataset.size() - 1).getStartTime() * 1000L));
            } catch (Exception ae){

            }
            // Same anchor as the per-day grouping in ViewSetData, so the day count below matches
            // the CSC_Chart_Day numbering minus one.
            anchor.set(Calendar.DATE,1);
            anchor.set(Calendar.HOUR_OF_DAY, 0);
            anchor.set(Calendar.MINUTE, 0);
            anchor.set(Calendar.SECOND, 0);
            anchor.set(Calendar.MILLISECOND, 0);

            try {
                recordTime.setTime(new Date(dataset.get(nearest).getStartTime() * 1000L));
            } catch (Exception ae){

            }
            recordTime.set(Calendar.HOUR_OF_DAY, 0);
            recordTime.set(Calendar.MINUTE, 0);
            recordTime.set(Calendar.SECOND, 0);
            recordTime.set(Calendar.MILLISECOND, 0);
            // Whole days from the anchor's midnight to the record's midnight select the column.
            int isum = (int) Math.round((recordTime.getTimeInMillis() - anchor.getTimeInMillis()) / 86400000.0);

            // With a width of 1080 each day column is 72 px, so day 5 gives 36 + 130 + 360 - 540 =
            // -14.
            chartScroll.setScrollX((int) zoom_ratio / 2 + offset +
                    (int) zoom_ratio * isum - (ScreenWidth / 2));
        }
        else if (graphType == CSC_chartGraph.GraphType.YEARLY){
            int offset = 130;
            zoom_ratio = (float) ScreenWidth / 15;
            for (int a = dataset.size() - 1 ; a >= 0 ; a--){
                try {
                    recordTime.setTime(new Date(dataset.get(a).getStartTime() * 1000L));
                } catch (Exception ae){

                }
                secondsApart[(dataset.size() - 1) - a] = Math.abs((int)((recordTime.getTimeInMillis() - date.getTimeInMillis()) / 1000L));
            }

            int nearest = 0,nearestHours = 999999999;
            for (int b = 0 ; b < secondsApart.length ; b++){
                if (secondsApart[b] / 3600 < nearestHours){
                    nearestHours = secondsApart[b] / 3600;
                    nearest = b;
                }
            }

            nearest = (dataset.size() - 1) - nearest;
            if (nearest < 0){
                nearest = 0;
            }

            // anchor is the last record's time, the same anchor year the per-week grouping uses, and
            // yearCursor walks year by year from it.
            Calendar anchor = Calendar.getInstance();
            Calendar yearCursor = Calendar.getInstance();
            try {
                anchor.setTime(new Date(dataset.get(dataset.size() - 1).getStartTime() * 1000L));
            } catch (Exception ae){

            }

            try {
                recordTime.setTime(new Date(dataset.get(nearest).getStartTime() * 1000L));
            } catch (Exception ae){

            }
            // Adds the full week count of every year between the anchor's year and the record's
            // year (but the year before an early-January record in its last week), plus the
            // December week-1 adjustment, as the grouping does.
            int isum = 0;
            if (recordTime.get(Calendar.YEAR) != anchor.get(Calendar.YEAR))
            {
                yearCursor.setTime(anchor.getTime());
                while (yearCursor.get(Calendar.YEAR) < recordTime.get(Calendar.YEAR))
                {
                    if (!(yearCursor.get(Calendar.YEAR) == recordTime.get(Calendar.YEAR) - 1 && recordTime.get(Calendar.MONTH) < Calendar.MARCH && recordTime.get(Calendar.WEEK_OF_YEAR) >= 52))
                        isum += yearCursor.getActualMaximum(Calendar.WEEK_OF_YEAR);
                    yearCursor.add(Calendar.YEAR,1);
                }

                if (recordTime.get(Calendar.MONTH) > Calendar.NOVEMBER && recordTime.get(Calendar.WEEK_OF_YEAR) == 1){
                    isum += recordTime.getActualMaximum(Calendar.WEEK_OF_YEAR);
                }
            }

            isum += recordTime.get(Calendar.WEEK_OF_YEAR);
            // Week numbers start at 1, so one is subtracted to make the first week column 0.
            chartScroll.setScrollX((int) zoom_ratio / 2 + offset +
                    (int) zoom_ratio * (isum - 1) - (ScreenWidth / 2));
        }
        else {
            // Any other mode scrolls to minus half the screen width.
            chartScroll.setScrollX(0 - (ScreenWidth / 2));
        }
    }

    private void reloadChart() {
    }
}
