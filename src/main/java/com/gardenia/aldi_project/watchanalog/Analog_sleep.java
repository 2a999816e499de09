/*
 * Fragment that shows one day's sleep summary: total time, the deep, light and wake shares as
 * percentages, and a chart of the three sleep stages. onCreateView inflates the layout and binds
 * the views through InitComp. DataReload runs on every resume and pulls a summary map and three
 * graph series from the application object, then pushes them into the views. The chart is first
 * reset to a default timeline, then redrawn with either the default span or the night's actual
 * start and span.
 */
package com.gardenia.aldi_project.watchanalog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.graphview.WristBand_sleepchart;
import com.gardenia.aldi_project.ulity.Horizontalscroll;
import com.gardenia.aldi_project.ulity.cs_TextView_Time_h_m;

import java.util.HashMap;
import java.util.Locale;

public class Analog_sleep extends Fragment {
    private View view;
    private TextView Deep_Sleep;//percent
    private TextView Light_Sleep;//percent
    private TextView Wake_Sleep;//percent
    private cs_TextView_Time_h_m Time_Sleep;
    private WristBand_sleepchart SleepGraph;
    private Horizontalscroll scroll;
    /**
     * Static, so every instance shares it, and each onCreateView reassigns it; DataReload relies
     * on it having been set.
     */
    private static Aldi_application Aldi_app;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.wb_sleep, null);
        Aldi_app = (Aldi_application) getActivity()
                .getApplicationContext();
        InitComp();

        return view;
    }

    @Override
    public void onResume() {

       DataReload();
        super.onResume();

    }

    private void InitComp() {
        Deep_Sleep = (TextView) view.findViewById(R.id.wb_sleep_deep_val);
        Light_Sleep = (TextView) view.findViewById(R.id.wb_sleep_light_val);
        Wake_Sleep = (TextView) view.findViewById(R.id.wb_sleep_wake_val);
        Time_Sleep = (cs_TextView_Time_h_m) view
                .findViewById(R.id.wb_sleep_icon_val);

        scroll = (Horizontalscroll) view.findViewById(R.id.wb_sleep_scroll);
        SleepGraph = (WristBand_sleepchart) view.findViewById(R.id.wb_sleep_graph_sleep);

        // Styling is applied once here; DataReload only changes the minute value.
        Time_Sleep.SetBlueColor();
        Time_Sleep.set_h_m_STextSize();
    }

    public void DataReload() {
        // format value details
        try {

            // Screen width in pixels is handed to the chart before its timeline and data are set.
            int dimWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            int numberDot = 32;
            int Sleep_Total_Time, Sleep_Light_Time, Sleep_Deep_Time, Sleep_Wake_Time;
            SleepGraph.setScreenSize(dimWidth);
            SleepGraph.setTimeLine(0, numberDot);
            SleepGraph.setTitleString(getString(R.string.WB_sleep_time));
            SleepGraph.Redraw();

            HashMap<String, Object> SleepData = Aldi_app.Analog_getDailySummary(false);
            // The summary map must hold these keys as Integer values; a missing key unboxes null
            // and throws, the catch below absorbs it, and the views stay partly updated.
            Sleep_Total_Time = (Integer) SleepData.get("Sleep_Total_Time");
            Sleep_Deep_Time = (Integer) SleepData.get("Sleep_Deep_Time");
            Sleep_Light_Time = (Integer) SleepData.get("Sleep_Light_Time");
            Sleep_Wake_Time = (Integer) SleepData.get("Sleep_Wake_Time");

            Time_Sleep.setTotalMinute(Sleep_Total_Time);
            // Each share is stage time over total time, computed as a double and shown with one
            // decimal; e.g. 120 deep of 480 total gives 25.0%. With a total of 0 the double
            // division yields NaN or Infinity instead of throwing, and the branch below overwrites
            // these texts.
            Deep_Sleep.setText(new StringBuilder().append(String.format(Locale.US, "%.1f", (double) Sleep_Deep_Time * 100 / Sleep_Total_Time)).append("%").toString());
            Light_Sleep.setText(String.format(Locale.US, "%.1f", (double) Sleep_Light_Time * 100 / Sleep_Total_Time) + "%");
            Wake_Sleep.setText(String.format(Locale.US, "%.1f", (double) Sleep_Wake_Time * 100 / Sleep_Total_Time) + "%");
            if (Sleep_Total_Time == 0) {

                Time_Sleep.setTotalMinute(0);
                Deep_Sleep.setText("0.0%");
                Light_Sleep.setText("0.0%");
                Wake_Sleep.setText("0.0%");

                SleepGraph.setTimeLine(0, numberDot);
                SleepGraph.setTitleString(getString(R.string.WB_sleep_time));
                // Series 0, 1 and 2 feed the deep, light and wake setters, in the same order in
                // both branches.
                SleepGraph.setDeepSleep(Aldi_app.Analog_getSleepGraph(0));
                SleepGraph.setLightSleep(Aldi_app.Analog_getSleepGraph(1));
                SleepGraph.setWakeTime(Aldi_app.Analog_getSleepGraph(2));
                SleepGraph.Redraw();

            } else {
                int Sleep_Start_Time = (Integer) SleepData.get("Sleep_Start_Time");
                int Sleep_End_Time = (Integer) SleepData.get("Sleep_End_Time");
                int sleepTime = Sleep_End_Time - Sleep_Start_Time;
                // The timeline begins at the start value and has four points per unit of end minus
                // start; e.g. start 10 and end 18 give 32 points, the same as the default width.
                SleepGraph.setTimeLine(Sleep_Start_Time, sleepTime * 4);
                SleepGraph.setTitleString(getString(R.string.WB_sleep_time));
                SleepGraph.setDeepSleep(Aldi_app.Analog_getSleepGraph(0));
                SleepGraph.setLightSleep(Aldi_app.Analog_getSleepGraph(1));
                SleepGraph.setWakeTime(Aldi_app.Analog_getSleepGraph(2));
                SleepGraph.Redraw();

                // Return the scroll view to its left edge so the chart is seen from its beginning.
                scroll.scrollTo(0, 0);
            }
        } catch (Exception ex) {

        }

    }


}
