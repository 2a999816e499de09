/*
 * Shows live workout figures (calories, instant and average pace and speed, elevation gain, lap
 * number and lap time) from broadcasts sent while a workout is recorded. onCreateView inflates the
 * layout, reads the shared preferences, binds the views and sets unit labels, resets the stored
 * data, and only then registers the receiver. On each display broadcast the receiver stores a
 * BroadcastData snapshot, picking the metric or imperial extra from the same
 * "Setting_User_isMetric" preference, and queues message 0. MsgBoxHandler then copies that
 * snapshot into the views. The receiver is unregistered in onDestroyView, mirroring its
 * registration in onCreateView.
 */
package com.gardenia.aldi_project.hrm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.hrm.fileformat.BroadcastData;
import com.gardenia.aldi_project.hrm.fileformat.LapData;

import java.util.ArrayList;

public class HRM_main_speed extends Fragment {

    private SharedPreferences Prefs;
    /**
     * Latest snapshot from the receiver; the handler reads it, so it must hold a non-null object
     * before any message is handled.
     */
    private BroadcastData SecondData;
    private View view;
    /**
     * Feet per meter; used only when the metric preference is off, to turn the elevation-gain
     * string into whole feet.
     */
    private double MeterToFeet = 3.2808399;
    private Aldi_application Aldi_app;
    /**
     * Read only by handler case 1, which shows its last entry; InitValue replaces it with an empty
     * list each time the view is created.
     */
    private ArrayList<LapData> Display_Lap;
    private TextView LapNum,LapTime, val_cal, val_alt, val_int_speed, val_int_pace, val_avg_speed, val_avg_pace,unit_alt,unit_pace,unit_speed;
    private LinearLayout Pace_Layout,Spd_Layout;

    public HRM_main_speed() {
        // Default snapshot so the handler has values to show before the first broadcast; InitValue
        // builds another one with "0" rather than "0.00" for the speeds.
        SecondData = new BroadcastData(0, "0:00:00", "0", "0", "0:00", "0:00", "0.00", "0.00", "0", "0", "0", "0","0:00:00");
        Display_Lap = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.hrm_main_speed, null);
        Aldi_app = (Aldi_application) getActivity().getApplicationContext();
        // InitComp reads Prefs to choose unit labels, so Prefs must be assigned before InitComp
        // runs.
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        InitComp();
        InitAction();
        InitValue();
        // Registered last, so every TextView the handler writes to already exists when the first
        // broadcast arrives.
        BroadcastRegister();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregistered here because registration happens in onCreateView; a receiver left
        // registered would go on updating views of a layout that is gone.
        BroadcastUnRegister();
        super.onDestroyView();
    }

    private void BroadcastRegister() {
        getActivity().registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
    }

    private void BroadcastUnRegister() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; any exception is swallowed so view teardown always continues.
        try {
            getActivity().unregisterReceiver(mGattUpdateReceiver);
        }catch (Exception ex){}
    }

    private void InitValue() {
        SecondData = new BroadcastData(0, "0:00:00", "0", "0", "0:00", "0:00", "0", "0", "0", "0", "0", "0","0:00:00");
        Display_Lap = new ArrayList<>();
    }

    private void InitAction() {

    }

    private void InitComp() {
        unit_alt = (TextView) view.findViewById(R.id.hrm_main_alt_unit);
        unit_pace = (TextView) view.findViewById(R.id.hrm_main_pa_unit);
        unit_speed = (TextView) view.findViewById(R.id.hrm_main_spd_unit);
        val_cal = (TextView) view.findViewById(R.id.hrm_main_calories_Value);
        val_alt = (TextView) view.findViewById(R.id.hrm_main_alt_Value);
        val_int_speed = (TextView) view.findViewById(R.id.hrm_main_spd_inst_Value);
        val_int_pace = (TextView) view.findViewById(R.id.hrm_main_pa_inst_Value);
        val_avg_speed = (TextView) view.findViewById(R.id.hrm_main_spd_avg_Value);
        val_avg_pace = (TextView) view.findViewById(R.id.hrm_main_pa_avg_Value);
        LapTime = (TextView) view.findViewById(R.id.hrm_main_Lap_Time);
        LapNum = (TextView) view.findViewById(R.id.hrm_main_Lap_Value);
        Pace_Layout = (LinearLayout) view.findViewById(R.id.hrm_main_pa_layout);
        Spd_Layout = (LinearLayout) view.findViewById(R.id.hrm_main_spd_layout);

        // The preference defaults to true, so with no saved setting the labels show metric units.
        if (Prefs.getBoolean("Setting_User_isMetric",true))
            unit_alt.setText(getString(R.string.Unit_M));
        else
        unit_alt.setText(getString(R.string.Unit_Feet));

        if (Prefs.getBoolean("Setting_User_isMetric",true)) {
            unit_pace.setText(getString(R.string.Unit_MMSS) + " " + getString(R.string.Unit_pkm_tail));
            unit_speed.setText(getString(R.string.Unit_KmH));
        }
        else {
            unit_pace.setText(getString(R.string.Unit_MMSS) + " " + getString(R.string.Unit_pmi_tail));
            unit_speed.setText(getString(R.string.Unit_MileH));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Lap broadcasts also pass the filter but fail this test, so only display broadcasts
            // change SecondData.
            if ("com.aldi_project.backgroundrec.display".equals(action)) {
                // Metric mode reads the "ONE_SECOND_DATA" extra and imperial mode reads
                // "ONE_SECOND_DATA_Imp"; the handler shows that object's strings as they are,
                // apart from elevation.
                if (Prefs.getBoolean("Setting_User_isMetric",true))
                    SecondData = (BroadcastData) intent.getSerializableExtra("ONE_SECOND_DATA");
                else
                    SecondData = (BroadcastData) intent.getSerializableExtra("ONE_SECOND_DATA_Imp");


                // The receiver only stores the snapshot; the views change when MsgBoxHandler
                // handles message 0 and reads whatever SecondData holds at that moment.
                Message msg = new Message();
                msg.what = 0;
                MsgBoxHandler.sendMessage(msg);
            }
        }
    };

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.aldi_project.backgroundrec.display");
        intentFilter.addAction("com.aldi_project.backgroundrec.lap");
        return intentFilter;
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the fragment;
     * message 0 refreshes the live figures, message 1 the lap fields.
     */
    Handler MsgBoxHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:  //Display
                    val_cal.setText(SecondData.getCalories());
                    val_int_pace.setText(SecondData.getPace());
                    val_avg_pace.setText(SecondData.getAvgPace());
                    val_int_speed.setText(SecondData.getSpeed());
                    val_avg_speed.setText(SecondData.getAvgSpeed());
                    if (Prefs.getBoolean("Setting_User_isMetric",true))
                        val_alt.setText(SecondData.getElegain());
                    else {
                        // Elevation gain must be an integer string, or Integer.valueOf throws
                        // NumberFormatException; for example "100" gives 100 * 3.2808399 = 328.08,
                        // cast down to 328.
                        int Altitude =  (int)( Integer.valueOf(SecondData.getElegain()) * MeterToFeet );
                        val_alt.setText(String.valueOf(Altitude));
                    }

                    LapTime.setText(SecondData.getLapTime());
                    LapNum.setText(String.valueOf(SecondData.getLapNum()));

                    break;
                case 1: //Lap
                    // With no stored lap the fields fall back to "0:00:00" and "0".
                    if(Display_Lap.size() >0){
                        LapTime.setText(Display_Lap.get(Display_Lap.size()-1).getDuration());
                        LapNum.setText(String.valueOf(Display_Lap.get(Display_Lap.size()-1).getLap()));
                    }else {
                        LapTime.setText("0:00:00");
                        LapNum.setText("0");
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
