/*
 * Shows the laps and a speed, distance and cadence chart from the lap data kept in
 * CSC_BackgroundService, in metric or imperial units as the Setting_User_isMetric preference
 * selects. onCreateView finds the views, seeds Display_Lap from the service's static list and
 * registers mGattUpdateReceiver, and onDestroyView unregisters it. The receiver swaps in the lap
 * list or the three chart series carried by a broadcast and posts a message to MsgBoxHandler,
 * which rebuilds the list through LapRefresh or redraws the chart through DataReload. The list
 * reads the unit preference at every rebuild, but the chart's unit flag is set only once, in
 * InitComp.
 */
package com.gardenia.aldi_project.csc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.csc.fileformat.CSCLapData;
import com.gardenia.aldi_project.graphview.CSC_chart;
import com.gardenia.aldi_project.ulity.CSCLapAdapter;
import com.gardenia.aldi_project.ulity.XY_chart_dataset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CSC_main_lap extends Fragment {
    private View view;
    private Aldi_application Aldi_app;
    private SharedPreferences Prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.csc_main_lap, null);
        Aldi_app = (Aldi_application) getActivity().getApplicationContext();
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name),
                Context.MODE_PRIVATE);
        // Order matters: InitComp must find the views before InitValue, whose LapRefresh writes to
        // them and to Chart, and the receiver is registered last, once the views it updates exist.
        InitComp();
        InitAction();
        InitValue();
        BroadcastRegister();
        return view;
    }

    @Override
    public void onDestroyView(){
        // The receiver is registered again each time the view is built in onCreateView.
        BroadcastUnRegister();
        super.onDestroyView();
    }

    /**
     * Broadcast receive
     */
    ArrayList<XY_chart_dataset> speedData = new ArrayList<>();
    /**
     * These lists, with speedData above, start empty so the DataReload run by the first LapRefresh
     * has lists to hand the chart; a graph broadcast replaces all three at once rather than
     * appending.
     */
    ArrayList<XY_chart_dataset> distanceData = new ArrayList<>();
    ArrayList<XY_chart_dataset> cadenceData = new ArrayList<>();

    /**
     * The filter also admits the display action, which onReceive does not act on.
     */
    private final static IntentFilter makeGattUpdateIntentFilter() {//Broadcast receive
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.aldi_project.csc.backgroundrec.display");
        intentFilter.addAction("com.aldi_project.csc.backgroundrec.lap");
        intentFilter.addAction("com.aldi_project.csc.backgroundrec.graph");
        return intentFilter;
    }

    //=================== Broadcast Register and unregister ==================
    private void BroadcastRegister() {
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(getActivity(), mGattUpdateReceiver,
                makeGattUpdateIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
    }
    private void BroadcastUnRegister(){
        // Exceptions are swallowed so that unregistering a receiver that is not registered, which
        // throws IllegalArgumentException, does not crash view teardown.
        try {
            getActivity().unregisterReceiver(mGattUpdateReceiver);
        }catch(Exception e){
        }
    }

    /**
     * mGattUpdateReceiver
     * 接收Service的廣播
     */
    /**
     * Receive Broadcast from Background service
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.aldi_project.csc.backgroundrec.lap".equals(action)) {
                /**
                 * Refresh Lap List while Lap Received
                 */
                if(Prefs.getBoolean("Setting_User_isMetric", true)) {
                    // The lap broadcast carries a metric and an imperial list; only the one
                    // matching the current preference is kept, replacing the whole reference.
                    Display_Lap = (ArrayList<CSCLapData>) intent.getSerializableExtra("LAP_DATA");
                }else{
                    Display_Lap = (ArrayList<CSCLapData>) intent.getSerializableExtra("LAP_DATA_Imp");
                }
                if(Display_Lap.size()>0){
                    showLapToast();
                }

                // The list is rebuilt through MsgBoxHandler rather than here; what 0 makes it call
                // LapRefresh(false).
                Message msg = new Message();
                msg.what = 0;
                MsgBoxHandler.sendMessage(msg);
            } else if ("com.aldi_project.csc.backgroundrec.graph".equals(action)) {
                if(Prefs.getBoolean("Setting_User_isMetric", true)) {
                    // Each unit system arrives in its own bundle, with the same three keys inside.
                    Bundle DATA = intent.getBundleExtra("GRAPH_DATA");
                    /**
                     * 更新 speedData, distanceData, cadenceData
                     */
                    speedData = (ArrayList<XY_chart_dataset>) DATA.getSerializable("Graph_Spdseries");
                    distanceData = (ArrayList<XY_chart_dataset>) DATA.getSerializable("Graph_Distance");
                    cadenceData = (ArrayList<XY_chart_dataset>) DATA.getSerializable("Graph_Cadenceseries");

                }else{
                    Bundle DATA = intent.getBundleExtra("GRAPH_DATA_Imp");
                    /**
                     * 更新 speedData, distanceData, cadenceData
                     */
                    speedData = (ArrayList<XY_chart_dataset>) DATA.getSerializable("Graph_Spdseries");
                    distanceData = (ArrayList<XY_chart_dataset>) DATA.getSerializable("Graph_Distance");
                    cadenceData = (ArrayList<XY_chart_dataset>) DATA.getSerializable("Graph_Cadenceseries");

                }
                // What 1 makes the handler call DataReload, which hands the new series to the
                // chart.
                Message msg = new Message();
                msg.what = 1;
                MsgBoxHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Init Components
     * 初始化所有物件，都在這裡初始化
     */
    private TextView Distance_unit;
    private TextView Speed_unit;
    private TextView Speed_title;
    private ListView LapLisView;
    private CSC_chart Chart;
    private void InitComp()
    {
        LapLisView = (ListView) view.findViewById(R.id.csc_main_lap_listview);
        Distance_unit = (TextView) view.findViewById(R.id.csc_main_laplist_distance_unit);
        Speed_unit = (TextView) view.findViewById(R.id.csc_main_laplist_spdpa_unit);
        Speed_title = (TextView) view.findViewById(R.id.csc_main_laplist_spdpa);
        Chart = (CSC_chart) view.findViewById(R.id.csc_main_chart_graph);
        Chart.setDisplay_Metric(Prefs.getBoolean("Setting_User_isMetric", true));
        if(Prefs.getBoolean("Setting_User_isMetric", true)) {
            Distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_km));
            Speed_title.setText(getString(R.string.Chest_main_Lap_Title_Speed));
            Speed_unit.setText(getString(R.string.Chest_main_Lap_Unit_kmh));
        }else{
            Distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_mile));
            Speed_title.setText(getString(R.string.Chest_main_Lap_Title_Speed));
            Speed_unit.setText(getString(R.string.Chest_main_Lap_Unit_mileh));
        }
    }



    /**
     * Init Actions
     */
    private void InitAction()
    {

    }

    /**
     * Holds the current lap list: first the service's static list itself, the same object and not
     * a copy, later lists deserialized from lap broadcasts.
     */
    private ArrayList<CSCLapData> Display_Lap = new ArrayList<>();
    private void InitValue()
    {
        if(Prefs.getBoolean("Setting_User_isMetric", true)) {
            Display_Lap = CSC_BackgroundService.Display_Lap;
        }else{
            Display_Lap = CSC_BackgroundService.Display_Lap_Imp;
        }
        // The forced build fills the list even when it is empty; LapCounter is then reset to 0 so
        // the next lap broadcast rebuilds again, e.g. with 3 laps shown, a broadcast still holding
        // 3 laps compares 0 with 3 and rebuilds.
        LapRefresh(true);
        LapCounter = 0;
    }
    private void DataReload(){
        // ReDrawGraph is called last so the chart draws with all three sets in place.
        Chart.setDisplay_Duration(true);
        Chart.setSpeedDataset(speedData);
        Chart.setCadenceDataset(cadenceData);
        Chart.setDistanceDataset(distanceData);
        Chart.ReDrawGraph();

    }
    /**
     * 0: refresh lap list, 1: reload chart data
     */
    Handler MsgBoxHandler = new Handler() {
        // Messages are handled on the looper of the thread that built the fragment, in the order
        // the receiver posted them.
        public void handleMessage(Message msg) {
            switch(msg.what)
            {
                case 0:
                    LapRefresh(false);
                    break;
                case 1:
                    DataReload();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private int LapCounter = 0;
    /**
     * ForceReload bypasses the size check; otherwise the list is rebuilt only when the lap count
     * differs from LapCounter, the count at the last rebuild.
     */
    public void LapRefresh(boolean ForceReload)
    {
        if((LapCounter!= Display_Lap.size())||(ForceReload)) {
            ArrayList<HashMap<String, Object>> Lap_item = new ArrayList<HashMap<String, Object>>();
            List<CSCLapData> LapList = Display_Lap;

            if(Prefs.getBoolean("Setting_User_isMetric", true)) {
                Distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_km));
                Speed_title.setText(getString(R.string.Chest_main_Lap_Title_Speed));
                Speed_unit.setText(getString(R.string.Chest_main_Lap_Unit_kmh));
            }else{
                Distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_mile));
                Speed_title.setText(getString(R.string.Chest_main_Lap_Title_Speed));
                Speed_unit.setText(getString(R.string.Chest_main_Lap_Unit_mileh));
            }
            // Recording the count here makes the next unforced call with the same number of laps a
            // no-op.
            LapCounter = Display_Lap.size();
            for( CSCLapData obj : LapList )
            {
                final HashMap<String, Object> M_item = new HashMap<String, Object>();
                M_item.put("LAP_NUMBER", String.valueOf(obj.getLap()));
                if(Prefs.getBoolean("Setting_User_isMetric", true)) {
                    // Metric values are the stored numbers divided by 1000, e.g. a distance of
                    // 2500 shows as 2.50 and a speed of 25300 as 25.3.
                    M_item.put("LAP_DISTANCE", String.format(Locale.getDefault(),"%.2f", ((float)obj.getDistance() / 1000)));
                    M_item.put("LAP_SPEED", String.format(Locale.getDefault(),"%.1f", ((float)obj.getSpeed() / 1000)));
                }else{
                    // Imperial values are first scaled by 0.621371192237334, miles per kilometre,
                    // e.g. 2500 shows as 1.55 and 25300 as 15.7.
                    M_item.put("LAP_DISTANCE", String.format(Locale.getDefault(),"%.2f", (((double)obj.getDistance() *0.621371192237334) / 1000)));
                    M_item.put("LAP_SPEED", String.format(Locale.getDefault(),"%.1f", (((double)obj.getSpeed() *0.621371192237334) / 1000)));
                }

                // Duration is stored as the object getDuration returns, not as a formatted string
                // like the other entries.
                M_item.put("LAP_DURATION", obj.getDuration());
                // Calories are shown divided by 100 to one decimal, e.g. 4530 shows as 45.3.
                M_item.put("LAP_CALORIES", String.format(Locale.getDefault(),"%.1f", (obj.getCalories() / 100)));
                M_item.put("LAP_CADENCE", String.valueOf(obj.getCadence()));

                Lap_item.add(M_item);
            }
            CSCLapAdapter LapAdapter = new CSCLapAdapter(getActivity(), 0, Lap_item);
            LapLisView.setAdapter(LapAdapter);
            // Scrolls to the newest lap, which is the last row.
            LapLisView.setSelection(LapLisView.getCount() - 1);
            // Every rebuild also redraws the chart with the series it currently holds.
            DataReload();
        }
    }
    @Override
    public void onResume()
    {
        super.onResume();
    }

    private void showLapToast() {
        // The newest lap is the last element, and the toast is skipped when the fragment is
        // detached or no lap exists.
        if (!isDetached() && Display_Lap.size() > 0) {
            // DateUtils.formatElapsedTime reads the duration as seconds, e.g. 125 becomes 02:05,
            // and the result fills the csc_lap_time format string.
            Toast.makeText(getActivity(),
                    String.format(Locale.getDefault(), getString(R.string.csc_lap_time),
                            DateUtils.formatElapsedTime(
                                    Display_Lap.get(Display_Lap.size() - 1).getDuration())),
                    Toast.LENGTH_LONG).show();
        }
    }
}
