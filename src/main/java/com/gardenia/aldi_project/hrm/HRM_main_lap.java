/*
 * Shows a live workout's lap table and heart-rate/speed/pace chart, fed by broadcasts from a
 * background recorder. The receiver reads lap or graph data from the metric or imperial extras,
 * chosen by the "Setting_User_isMetric" preference, and stores it in fields. It then posts a
 * message to MsgBoxHandler, which calls LapRefresh or DataReload on the handler's thread. Tapping
 * the chart flips the stored pace/speed choice and redraws both the chart and the table. The
 * receiver is registered in onCreateView after the views are bound, and removed in onDestroyView.
 */
package com.gardenia.aldi_project.hrm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.graphview.HRM_chart;
import com.gardenia.aldi_project.hrm.fileformat.LapData;
import com.gardenia.aldi_project.ulity.CustomLapAdapter;
import com.gardenia.aldi_project.ulity.XY_chart_dataset;

import java.util.ArrayList;
import java.util.HashMap;

public class HRM_main_lap extends Fragment {

    private View view;

    //Lap Section
    private TextView Distance_unit;
    private TextView SpeedPa_unit;
    private TextView SpeedPa_title;
    private ListView LapLisView;
    private Aldi_application Aldi_app;
    private SharedPreferences Prefs;
    private HRM_chart Chart;
    /**
     * Kilometres-to-miles factor applied to lap distance in imperial mode, e.g. 10 km ×
     * 0.621371192 ≈ 6.21.
     */
    private double KMtoMilemulti = 0.621371192;
    /**
     * True shows pace and false shows speed, in both the table column and the chart. It is re-read
     * from "HRM_main_Display_Pace" before each use.
     */
    private boolean isDispalyPace = true;
    /**
     * The four chart series are replaced wholesale by each graph broadcast. They start empty, so
     * DataReload has lists to pass before any broadcast arrives.
     */
    ArrayList<XY_chart_dataset> SpeedData = new ArrayList<>();
    ArrayList<XY_chart_dataset> PaceData = new ArrayList<>();
    ArrayList<XY_chart_dataset> DistanceData= new ArrayList<>();
    ArrayList<XY_chart_dataset> HRData= new ArrayList<>();

    //////////////////////////////////////////////////////////
    //  Global Variables Section
    //////////////////////////////////////////////////////////
    private ArrayList<LapData> Display_Lap = new ArrayList<LapData>();
    /**
     * Number of laps in the table as last built; LapRefresh compares it with Display_Lap.size() to
     * skip rebuilding when nothing was added.
     */
    private int LapCounter = 0;

    //////////////////////////////////////////////////////////
    //  Broadcast Receiver Section
    //////////////////////////////////////////////////////////
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction(); //收到訊息名稱

            if ("com.aldi_project.backgroundrec.lap".equals(action)) {//更新LAP畫面

                //取出公英制標記 顯示數據
                if (Prefs.getBoolean("Setting_User_isMetric", true)) { //公制
                    // Unchecked cast of the serialized lap list; the extra key depends on the unit
                    // preference.
                    Display_Lap = (ArrayList<LapData>) intent.getSerializableExtra("LAP_DATA");
                } else { //英制
                    Display_Lap = (ArrayList<LapData>) intent.getSerializableExtra("LAP_DATA_Imp");
                }
                // A missing extra yields null; swapping in an empty list keeps Display_Lap.size()
                // in LapRefresh from throwing.
                if (Display_Lap == null) {
                    Display_Lap = new ArrayList<LapData>();
                }
                // Views are not touched here; what = 0 asks the handler to rebuild the lap table.
                Message m = new Message();
                m.what = 0;
                MsgBoxHandler.sendMessage(m);

            }else if ("com.aldi_project.backgroundrec.graph".equals(action)){ //GRAPH數據更新

                if (Prefs.getBoolean("Setting_User_isMetric", true)) { //公制
                    Bundle bundle = intent.getBundleExtra("GRAPH_DATA");
                    // Without a bundle nothing is posted, and the chart keeps its previous series.
                    if (bundle == null) {
                        return;
                    }

                    SpeedData = (ArrayList<XY_chart_dataset>)bundle.getSerializable("Graph_Spdseries");
                    PaceData = (ArrayList<XY_chart_dataset>)bundle.getSerializable("Graph_Paseries");
                    DistanceData = (ArrayList<XY_chart_dataset>)bundle.getSerializable("Graph_Distance");
                    HRData = (ArrayList<XY_chart_dataset>)bundle.getSerializable("Graph_HRseries");

                } else {//英制
                    Bundle bundle = intent.getBundleExtra("GRAPH_DATA_Imp");
                    if (bundle == null) {
                        return;
                    }
                    SpeedData = (ArrayList<XY_chart_dataset>)bundle.getSerializable("Graph_Spdseries");
                    PaceData = (ArrayList<XY_chart_dataset>)bundle.getSerializable("Graph_Paseries");
                    DistanceData = (ArrayList<XY_chart_dataset>)bundle.getSerializable("Graph_Distance");
                    HRData = (ArrayList<XY_chart_dataset>)bundle.getSerializable("Graph_HRseries");
                }
                // what = 1 reloads only the chart; the lap table is left as is.
                Message m = new Message();
                m.what = 1;
                MsgBoxHandler.sendMessage(m);
            }

        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * queued refreshes run there.
     */
    Handler MsgBoxHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what){
                case 0:
                    // Passing false rebuilds the table only when the lap count changed since the
                    // last build.
                    LapRefresh(false); //重置LAP畫面
                    break;
                case 1:
                    DataReload();
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container's layout params are not applied to the
        // root view.
        view = inflater.inflate(R.layout.hrm_main_lap, null);
        Aldi_app = (Aldi_application) getActivity().getApplicationContext();
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);

        // Order matters: InitComp needs Prefs and binds Chart, and InitAction attaches the
        // listener to that Chart. The receiver is registered last so broadcasts find every field
        // set.
        InitComp();
        InitAction();
        InitValue();

        BroadcastRegister();
        return view;


    }

    @Override
    public void onDestroyView() {
        // Unregistering first stops new messages; removing queued ones keeps a pending refresh
        // from touching views after they are gone.
        BroadcastUnRegister();
        MsgBoxHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    //////////////////////////////////////////////////////////
    //  Initial Section
    //////////////////////////////////////////////////////////
    private void BroadcastRegister() {
        // From Android 13 a runtime-registered receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        }
    }
    private void BroadcastUnRegister() {
        // Any exception from unregistering is swallowed, e.g. when the receiver was never
        // registered.
        try{
            getActivity().unregisterReceiver(mGattUpdateReceiver);
        } catch (Exception e){
        }
    }

    private void InitValue() {
        // With the counter at 0, the first lap broadcast holding one or more laps triggers a
        // rebuild. An empty list leaves the table unbuilt because 0 equals 0.
        Display_Lap = new ArrayList<LapData>();
        LapCounter = 0;
    }

    private void InitComp() {
        //Lap Section
        LapLisView = (ListView) view.findViewById(R.id.hrm_main_lap_listview);
        Distance_unit = (TextView) view.findViewById(R.id.hrm_main_laplist_distance_unit);
        SpeedPa_unit = (TextView) view.findViewById(R.id.hrm_main_laplist_spdpa_unit);
        SpeedPa_title = (TextView) view.findViewById(R.id.hrm_main_laplist_spdpa);

        //Graph Section
        Chart = (HRM_chart) view.findViewById(R.id.hrm_main_chart_graph);
        // The chart learns the unit system and pace mode here, before any dataset is set.
        Chart.setDisplay_Metric(Prefs.getBoolean("Setting_User_isMetric", true));
        isDispalyPace = Prefs.getBoolean("HRM_main_Display_Pace", true);

        if (Prefs.getBoolean("Setting_User_isMetric", true)) {
            Distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_km));
            if (isDispalyPace) {
                SpeedPa_title.setText(getString(R.string.Chest_main_Lap_Title_Pace));
                SpeedPa_unit.setText(getString(R.string.Chest_main_Lap_Unit_pkm));
            } else {
                SpeedPa_title.setText(getString(R.string.Chest_main_Lap_Title_Speed));
                SpeedPa_unit.setText(getString(R.string.Chest_main_Lap_Unit_kmh));
            }

        } else {
            Distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_mile));
            if (isDispalyPace) {
                SpeedPa_title.setText(getString(R.string.Chest_main_Lap_Title_Pace));
                SpeedPa_unit.setText(getString(R.string.Chest_main_Lap_Unit_pmile));
            } else {
                SpeedPa_title.setText(getString(R.string.Chest_main_Lap_Title_Speed));
                SpeedPa_unit.setText(getString(R.string.Chest_main_Lap_Unit_mileh));
            }
        }
        Chart.setDisplay_Pace(isDispalyPace);
    }

    private void InitAction() {
        //Graph Section
        Chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The stored flag is inverted and then read back, so isDispalyPace, the chart and
                // the table all follow the persisted value. commit writes synchronously before the
                // read.
                Prefs.edit().putBoolean("HRM_main_Display_Pace", !isDispalyPace).commit(); //記錄Pace/Speed
                isDispalyPace = Prefs.getBoolean("HRM_main_Display_Pace", true);
                Chart.setDisplay_Pace(isDispalyPace);
                Chart.ReDrawGraph();
                // Forces a rebuild even though the lap count is unchanged, so the speed/pace
                // column and its header switch at once.
                LapRefresh(true); //用新的一組數據畫畫面
            }
        });
    }


    //////////////////////////////////////////////////////////
    //  Graph Section
    //////////////////////////////////////////////////////////

    private void DataReload() {
        // Pushes all four current series into the chart and redraws. It runs after a graph
        // broadcast and after every table rebuild.
        Chart.setDisplay_Duration(true);
        Chart.setSpeedDataset(SpeedData);
        Chart.setHRDataset(HRData);
        Chart.setPaceDataset(PaceData);
        Chart.setDistanceDataset(DistanceData);
        Chart.ReDrawGraph();
    }

    //////////////////////////////////////////////////////////
    //  Lap Section
    //////////////////////////////////////////////////////////

    // initList forces a redraw even when the lap count is unchanged
    public void LapRefresh(boolean initList){

        // Example: 3 laps shown and a broadcast brings 4, so the table is rebuilt. Another
        // broadcast with 4 laps is skipped unless initList is true.
        if (LapCounter != Display_Lap.size() || initList) {


            //取出顯示方式標記 顯示數據
            isDispalyPace = Prefs.getBoolean("HRM_main_Display_Pace", true);

            //公英制切換
            if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                Distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_km));
                if (isDispalyPace) {
                    SpeedPa_title.setText(getString(R.string.Chest_main_Lap_Title_Pace));
                    SpeedPa_unit.setText(getString(R.string.Chest_main_Lap_Unit_pkm));
                } else {
                    SpeedPa_title.setText(getString(R.string.Chest_main_Lap_Title_Speed));
                    SpeedPa_unit.setText(getString(R.string.Chest_main_Lap_Unit_kmh));
                }
            } else {
                Distance_unit.setText(getString(R.string.Chest_main_Lap_Unit_mile));
                if (isDispalyPace) {
                    SpeedPa_title.setText(getString(R.string.Chest_main_Lap_Title_Pace));
                    SpeedPa_unit.setText(getString(R.string.Chest_main_Lap_Unit_pmile));
                } else {
                    SpeedPa_title.setText(getString(R.string.Chest_main_Lap_Title_Speed));
                    SpeedPa_unit.setText(getString(R.string.Chest_main_Lap_Unit_mileh));
                }
            }


            //更新LAP畫面
            //建置LAP List Ulity
            ArrayList<HashMap<String, Object>> adapList = new ArrayList<HashMap<String, Object>>();
            // The counter is updated before building rows, so the next call compares against this
            // list's size.
            LapCounter = Display_Lap.size();
            for (LapData i : Display_Lap) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                // keys : "LAP_NUMBER" / "LAP_DISTANCE" / "LAP_DURATION" / "LAP_SPDPA" / "LAP_CALORIES"/ "LAP_HR"
                map.put("LAP_NUMBER", String.valueOf(i.getLap())); //圈數
                if (Prefs.getBoolean("Setting_User_isMetric", true)){
                    // Two decimals in the default locale, e.g. 1.234 becomes "1.23".
                    map.put("LAP_DISTANCE", String.format("%.2f", i.getDistance())); //距離
                } else {
                    // Imperial mode scales the lap distance by the factor, e.g. 5.0 × 0.621371192
                    // shows "3.11".
                    map.put("LAP_DISTANCE", String.format("%.2f", i.getDistance() * KMtoMilemulti)); //距離
                }
                map.put("LAP_DURATION", i.getDuration()); //時間
                map.put("LAP_CALORIES", String.format("%.1f", i.getCalories())); //卡路里

                // A heart rate of 0 is shown as a blank cell rather than "0".
                if (i.getHeartRate() == 0 ){ //無心跳顯示空白
                    map.put("LAP_HR", ""); //心跳
                } else {
                    map.put("LAP_HR", String.valueOf(i.getHeartRate())); //心跳
                }
                // The mode is read once per lap, so every row in this build uses the same column
                // choice.
                isDispalyPace = Prefs.getBoolean("HRM_main_Display_Pace", true);
                if (isDispalyPace) {
                    // Pace is shown as LapData already supplies it; speed below is formatted to
                    // one decimal.
                    map.put("LAP_SPDPA", i.getPace()); //PA
                } else {
                    map.put("LAP_SPDPA", String.format("%.1f", i.getSpeed())); //SPD
                }
                adapList.add(map);
            }
            //實體化畫面物件 CustomLapAdapter.java
            CustomLapAdapter adapter = new CustomLapAdapter(getActivity(), 0, adapList);
            LapLisView.setAdapter(adapter);
            // Scrolls to the newest lap at the bottom; with no rows the index passed is -1.
            LapLisView.setSelection(LapLisView.getCount() - 1); //LIST最新一筆

            // The chart is redrawn with the stored series, so a pace/speed toggle from the click
            // handler also updates the graph.
            DataReload();
        }
    }

    //////////////////////////////////////////////////////////
    //  Ulity Section
    //////////////////////////////////////////////////////////
    private static IntentFilter makeGattUpdateIntentFilter() {
        // Shared by registration; the receiver's onReceive branches on the lap and graph actions.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.aldi_project.backgroundrec.display");
        intentFilter.addAction("com.aldi_project.backgroundrec.lap");
        intentFilter.addAction("com.aldi_project.backgroundrec.graph");
        return intentFilter;
    }


}
