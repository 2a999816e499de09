/*
 * Shows one night's sleep summary. On each resume it pulls the sleep records from the hosting
 * AT_Fragmentactivity, sorts them by mode into wake, light and deep lists, totals their durations
 * and pushes the lists to the WristBand_sleepchart. onCreateView inflates the layout and binds the
 * views through InitComp, and onResume then calls DataReload, so the views exist before any
 * reload. The three text views show each mode's share as a percentage, and the
 * cs_TextView_Time_h_m shows the combined deep and light minutes.
 */
package com.gardenia.aldi_project.activitytracker.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.activitytracker.view.model.SleepData;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.graphview.WristBand_sleepchart;
import com.gardenia.aldi_project.ulity.Horizontalscroll;
import com.gardenia.aldi_project.ulity.cs_TextView_Time_h_m;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AT_sleep extends Fragment
{
    private View view ;
    private TextView Wake_Sleep ;
    private TextView Deep_Sleep ;
    private TextView Light_Sleep ;
    private cs_TextView_Time_h_m Time_Sleep ;
    private Horizontalscroll scroll ;
    private WristBand_sleepchart SleepGraph ;
    private static Aldi_application Aldi_app ;
    private static SharedPreferences Prefs ;
    private Context mContext ;
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Keeps the hosting activity in mContext; DataReload later casts it to AT_Fragmentactivity
        // to fetch the records.
        view = inflater.inflate(R.layout.wb_sleep, null);
        Aldi_app = (Aldi_application) getActivity().getApplicationContext();
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        mContext = getActivity();
        InitComp();
        return view ;
    }

    public AT_sleep()
    {
    }
    public void onResume()
    {
        // Reloads before super.onResume, so the chart and totals are rebuilt each time the
        // fragment returns to view, using the views bound in onCreateView.
        DataReload();
        super.onResume();
    }
    /**
     * Needs view to be assigned first. The two style calls apply only to the sleep time display.
     */
    private void InitComp()
    {
        Deep_Sleep = (TextView)view.findViewById(R.id.wb_sleep_deep_val);
        Light_Sleep = (TextView)view.findViewById(R.id.wb_sleep_light_val);
        Wake_Sleep = (TextView)view.findViewById(R.id.wb_sleep_wake_val);
        Time_Sleep = (cs_TextView_Time_h_m)view.findViewById(R.id.wb_sleep_icon_val);
        scroll = (Horizontalscroll)view.findViewById(R.id.wb_sleep_scroll);
        SleepGraph = (WristBand_sleepchart)view.findViewById(R.id.wb_sleep_graph_sleep);
        Time_Sleep.SetBlueColor();
        Time_Sleep.set_h_m_STextSize();
    }

    /**
     * Rebuilds the whole display on every call. It first draws an empty chart on the default 0 to
     * 32 timeline and resets the labels to zero, then fills them from the records. Any exception
     * ends the reload at that point and leaves whatever had been set so far.
     */
    public void DataReload()
    {
        try
        {
            SleepGraph.setScreenSize(getActivity().getWindowManager().getDefaultDisplay().getWidth());
            SleepGraph.setTimeLine(0, 32);
            SleepGraph.setTitleString(getString(R.string.WB_sleep_time));
            SleepGraph.Redraw();
            List<SleepData> tmp_SleepData = ((AT_Fragmentactivity)mContext).getSleepData();
            ArrayList<HashMap<String, Object>>  m_array_Deep = new ArrayList<HashMap<String,Object>>();
            ArrayList<HashMap<String, Object>>  m_array_Light = new ArrayList<HashMap<String,Object>>();
            ArrayList<HashMap<String, Object>>  m_array_Wake = new ArrayList<HashMap<String,Object>>();
            int DeepTime_total = 0;
            int LightTime_total=0;
            int WakeTime_total =0;

            Time_Sleep.setTotalMinute(0);
            Deep_Sleep.setText("0.0%");
            Light_Sleep.setText("0.0%");
            Wake_Sleep.setText("0.0%");

            if(tmp_SleepData.size()>0)
            {
                for(int i=0;i<tmp_SleepData.size();i++)
                {
                    SleepData tmp_data = tmp_SleepData.get(i);
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    int Duration = tmp_data.getDuration();
                    int Pattern_Start_Hour= tmp_SleepData.get(i).getHour();
                    int Pattern_Start_Min = tmp_SleepData.get(i).getMinute();
                    // The start is in minutes since midnight, so 01:20 gives 80.
                    int Pattern_Start =Pattern_Start_Hour*60+Pattern_Start_Min;
                    // When a record's clock time is earlier than the previous record's, the night
                    // has crossed midnight and 1440 minutes are added. A previous 23:30 (1410)
                    // followed by 00:15 (15) gives -1395, so the start becomes 1455. The
                    // comparison uses the previous record's raw clock time, not its shifted value.
                    if(i>0)
                    {
                        int Pre_Pattern_Start_Hour= tmp_SleepData.get(i-1).getHour();
                        int Pre_Pattern_Start_Min = tmp_SleepData.get(i-1).getMinute();
                        int Duration_Sum=Pattern_Start-(Pre_Pattern_Start_Hour*60+Pre_Pattern_Start_Min);
                        if(Duration_Sum<0)
                            Pattern_Start =Pattern_Start+1440;
                    }
                    Log.d("Hello",""+tmp_data.getHour() +","+tmp_data.getMinute()+","+tmp_data.getMode()+","+Duration);
                    // Mode 0 counts as wake, 1 as light and 2 as deep; any other mode is neither
                    // drawn nor totalled. Each list uses its own key prefix, spelled as here.
                    switch (tmp_data.getMode())
                    {
                        case 0:
                            map.put("Wake_Up_Time", Pattern_Start);
                            map.put("Wake_Up_Duration", Duration);
                            map.put("Wake_Up_Number", 0);
                            WakeTime_total += Duration;
                            m_array_Wake.add(map);
                            break;
                        case 1:
                            map.put("Ligh_Sleep_Time", Pattern_Start);
                            map.put("Ligh_Sleep_Duration", Duration);
                            map.put("Ligh_Sleep_Number", 0);
                            LightTime_total += Duration;
                            m_array_Light.add(map);
                            break;
                        case 2:
                            map.put("Deep_Sleep_Time", Pattern_Start);
                            map.put("Deep_Sleep_Duration", Duration);
                            map.put("Deep_Sleep_Number", 0);
                            DeepTime_total += Duration;
                            m_array_Deep.add(map);
                            break;

                    }

                }
                // The displayed sleep time counts deep and light minutes only, while the
                // percentages below divide by all three. Wake time therefore lowers the shares
                // without adding to the total.
                int TotalSleepTime=DeepTime_total+LightTime_total;
                Time_Sleep.setTotalMinute(TotalSleepTime);
                // With no deep or light time the labels stay at 0.0%. Example: deep 120, light 240
                // and wake 40 give a total of 360 minutes and shares of 30.0%, 60.0% and 10.0%.
                // Locale.US keeps the decimal point a dot.
                if(TotalSleepTime>0)
                {
                    Deep_Sleep.setText(String.format(Locale.US,"%.1f%%", 100.0 * DeepTime_total / (TotalSleepTime + WakeTime_total)));
                    Light_Sleep.setText(String.format(Locale.US,"%.1f%%", 100.0 * LightTime_total / (TotalSleepTime + WakeTime_total)));
                    Wake_Sleep.setText(String.format(Locale.US,"%.1f%%", 100.0 * WakeTime_total / (TotalSleepTime + WakeTime_total)));
                }
                // The timeline end is the first record's minute plus all durations, rounded up to
                // whole hours and multiplied by 4. Minute 30 with 360 sleep and 40 wake minutes
                // gives 430 / 60 = 7.17, rounded up to 8, times 4 is 32. The start is the first
                // record's hour.
                int Last_Hour = (int) Math.ceil((tmp_SleepData.get(0).getMinute() + TotalSleepTime + WakeTime_total) / 60.f) * 4;
                SleepGraph.setTimeLine(tmp_SleepData.get(0).getHour(), Last_Hour);
                SleepGraph.setTitleString(getString(R.string.WB_sleep_time));
            }
            else
            {
                SleepGraph.setTimeLine(0, 32);
                SleepGraph.setTitleString(getString(R.string.WB_sleep_time));
            }

            // With exactly three records whose getDateTime values rise by one each, the three
            // lists are emptied, so the chart draws no segments. The totals and percentages set
            // above remain.
            if(tmp_SleepData.size()==3)
            {
                long First_time = tmp_SleepData.get(0).getDateTime();
                long second_time = tmp_SleepData.get(1).getDateTime();
                long Third_time = tmp_SleepData.get(2).getDateTime();
                if(First_time==second_time-1L && second_time==Third_time-1L)
                {
                    m_array_Deep=new ArrayList<HashMap<String, Object>>();
                    m_array_Light=new ArrayList<HashMap<String, Object>>();
                    m_array_Wake=new ArrayList<HashMap<String, Object>>();
                }
            }
            SleepGraph.setDeepSleep(m_array_Deep);
            SleepGraph.setLightSleep(m_array_Light);
            SleepGraph.setWakeTime(m_array_Wake);
            SleepGraph.Redraw();
            // Returns the scroll view to its left edge so the redrawn chart is shown from its
            // start.
            scroll.scrollTo(0, 0);
        }
        catch (Exception e)
        {
        }
    }

}
