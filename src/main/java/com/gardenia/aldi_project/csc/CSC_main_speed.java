/*
 * Shows a cycling ride's live figures on one page: a per-second summary, live wheel speed and
 * crank cadence from the sensor, and a GPS speed and altitude. Broadcast intents are turned into
 * Messages for MsgBoxHandler, and its handleMessage writes the values into the TextViews. Timeout
 * runnables reset the live speed and cadence to zero after three seconds with no new reading.
 * Location fixes feed a moving average of speed, and NMEA GGA sentences supply altitude; both are
 * shown only while the Bluetooth sensor is not connected. onCreateView wires everything up in a
 * set order, and onDestroyView undoes the listener and receiver registrations.
 */
package com.gardenia.aldi_project.csc;

import android.Manifest;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.csc.fileformat.CSCBroadcastData;
import com.gardenia.aldi_project.csc.fileformat.CSCLapData;
import com.gardenia.aldi_project.csc.fileformat.CSCMovingAverage;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Of the LocationListener callbacks, only onLocationChanged does any work; the provider and status
 * callbacks are left empty.
 */
public class CSC_main_speed extends Fragment implements LocationListener {
    private View view;

    private Aldi_application Aldi_app;

    private TextView unit_alt, unit_speed, unit_distance;

    private TextView valueCalories, valueAltitude, valueInstantSpeed, valueInstantCadence, valueAverageSpeed, valueAverageCadence,
            valueDuration, valueDistance;
    /**
     * Holds the latest per-second snapshot as display-ready strings. Each display broadcast
     * replaces it, and handler case 0 reads it.
     */
    private CSCBroadcastData SecondData = new CSCBroadcastData("0:00:00", "0", "0", "0:00", "0", "0.00", "0" ,"0");
    private ArrayList<CSCLapData> Display_Lap = new ArrayList<>();
    /**
     * Every update reads Setting_User_isMetric with a default of true, so metric units are used
     * when the key has never been saved.
     */
    private SharedPreferences Prefs;
    /**
     * Each of these two handlers only schedules and cancels its own timeout runnable below.
     */
    Handler speedDelay = new Handler();
    Handler cadenceDelay = new Handler();

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The metric or imperial snapshot extra is picked from the same preference the handler
            // reads, so the strings shown match the unit labels set in InitComp.
            if ("com.aldi_project.csc.backgroundrec.display".equals(action)) {
                if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                    SecondData = (CSCBroadcastData) intent.getSerializableExtra("ONE_SECOND_DATA");
                } else {
                    SecondData = (CSCBroadcastData) intent.getSerializableExtra("ONE_SECOND_DATA_Imp");
                }
                // The receiver does not touch views itself; it passes a Message to MsgBoxHandler,
                // and the what code selects the case there.
                Message Msg = new Message();
                Msg.what = 0;
                MsgBoxHandler.sendMessage(Msg);

            } else if (action.equals("com.aldi_project.csc.backgroundrec.lap")) {
                // lap data is not shown on this page
            } else if (action.equals("CSC_Immediate_Data")) {
                String Broadcast_Value = intent.getStringExtra("Broadcast_Sending");
                // Connect and disconnect both send what=1, and that case changes nothing on
                // screen.
                if (Broadcast_Value.equals("CSC_Connected")) {
                    Message Msg = new Message();
                    Msg.what = 1;
                    MsgBoxHandler.sendMessage(Msg);
                } else if (Broadcast_Value.equals("CSC_Disconnected")) {
                    Message Msg = new Message();
                    Msg.what = 1;
                    MsgBoxHandler.sendMessage(Msg);
                }
            } else if (action.equals("EXTRA_DATA_WHEEL")) {
                // check if recording or not
                CSC_Fragmentactivity activity = (CSC_Fragmentactivity) getActivity();
                // Live wheel data is forwarded only while the host activity exists and its
                // Recording flag is false; while recording, the per-second display broadcast
                // drives the screen instead.
                if (activity == null || activity.Recording)
                    return;

                // Missing extras fall back to 0 for speed and -1 for both distances. Only the
                // speed is later shown; the distances are only logged.
                int speed = intent.getIntExtra("om.aldi_project.bluetooth.le.WristBand.EXTRA_SPEED", 0);
                int distance = intent.getIntExtra("om.aldi_project.bluetooth.le.WristBand.EXTRA_DISTANCE", -1);
                int totalDistance = intent.getIntExtra("om.aldi_project.bluetooth.le.WristBand.EXTRA_TOTAL_DISTANCE", -1);
                Message Msg = new Message();
                Msg.what = 2;
                Bundle msgData = new Bundle();
                msgData.putInt("CSC_Speed", speed);
                msgData.putInt("CSC_Distance", distance);
                msgData.putInt("CSC_Total_Distance", totalDistance);
                Msg.setData(msgData);
                MsgBoxHandler.sendMessage(Msg);

            } else if (action.equals("EXTRA_DATA_CRANK")) {
                // check if recording or not
                CSC_Fragmentactivity activity = (CSC_Fragmentactivity) getActivity();
                // The same rule as for wheel data applies: crank readings are dropped while
                // recording or when the fragment has no activity.
                if (activity == null || activity.Recording)
                    return;

                float gearRatio = intent.getFloatExtra("om.aldi_project.bluetooth.le.WristBand.EXTRA_GEAR_RATIO", 0f);
                int cadence = intent.getIntExtra("om.aldi_project.bluetooth.le.WristBand.EXTRA_CADENCE", 0);
                Message Msg = new Message();
                Msg.what = 3;
                Bundle msgData = new Bundle();
                msgData.putFloat("CSC_Gear_Ratio", gearRatio);
                msgData.putInt("CSC_Cadence", cadence);
                Msg.setData(msgData);
                MsgBoxHandler.sendMessage(Msg);
            }
        }
    };

    Handler MsgBoxHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    valueCalories.setText(SecondData.getCalories());
                    valueInstantCadence.setText(SecondData.getCadence());
                    valueAverageCadence.setText(SecondData.getAvgCadence());
                    valueInstantSpeed.setText(SecondData.getSpeed());
                    valueAverageSpeed.setText(SecondData.getAvgSpeed());
                    valueDuration.setText(SecondData.getDuration());
                    valueDistance.setText(SecondData.getDistance());
                    if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                        valueAltitude.setText(SecondData.getAltitude());
                    } else {
                        // The altitude string is parsed as an integer, converted from metres to
                        // feet and truncated, e.g. "100" gives 100 × 3.2808399 = 328.08, shown as
                        // "328". Integer.valueOf throws NumberFormatException if the altitude text
                        // is not a plain integer.
                        valueAltitude.setText(String.valueOf((int)(Integer.valueOf(SecondData.getAltitude()) * 3.2808399)));
                    }
                    break;
                case 1:
                    Display_Lap.size();
                    break;

                case 3:
                    Bundle data = msg.getData();
                    Log.d("CSC_Gear_Ratio", "value : " + data.getFloat("CSC_Gear_Ratio"));
                    Log.d("CSC_Cadence", "value : " + data.getInt("CSC_Cadence"));
                    // The last cadence is kept in a field so the cadence timer can read it.
                    instantCadence = data.getInt("CSC_Cadence");
                    valueInstantCadence.setText(String.format(Locale.getDefault(), "%d", instantCadence));

                    // Cancelling before posting restarts the three-second window on each reading.
                    // Cadence is reset to 0 only after three seconds with no crank broadcast.
                    cadenceDelay.removeCallbacks(cadenceTimeout);
                    cadenceDelay.postDelayed(cadenceTimeout, 3000);
                    break;
                case 2:
                    Bundle speedData = msg.getData();
                    Log.d("CSC_Speed", "value : " + speedData.getInt("CSC_Speed"));
                    Log.d("CSC_Distance", "value : " + speedData.getInt("CSC_Distance"));
                    Log.d("CSC_Total_Distance", "value : " + speedData.getInt("CSC_Total_Distance"));

                    // The speed is stored before the Recording check, so the field stays current
                    // even when the view is not updated.
                    instantSpeed = speedData.getInt("CSC_Speed");

                    CSC_Fragmentactivity activity = (CSC_Fragmentactivity) getActivity();
                    if (activity == null || activity.Recording)
                        return;

                    if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                        // The sensor value is divided by 1000 and shown with two decimals, e.g.
                        // 25340 becomes "25.34".
                        valueInstantSpeed.setText(String.format(Locale.getDefault(), "%.2f",
                                (instantSpeed / (float) 1000)));
                    } else {
                        // For imperial units the value is divided by 1000 and scaled by the
                        // km-to-mile factor, e.g. 25340 gives 25.34 × 0.621371 ≈ 15.75.
                        valueInstantSpeed.setText(String.format(Locale.getDefault(), "%.2f",
                                (instantSpeed * 0.621371192237334 / 1000.0)));
                    }


                    // This works like the cadence timeout: each speed reading pushes back the
                    // reset to "0.00" by another three seconds.
                    speedDelay.removeCallbacks(speedTimeout);
                    speedDelay.postDelayed(speedTimeout, 3000);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs on speedDelay once three seconds pass with no wheel reading. It sets only the text and
     * leaves instantSpeed unchanged.
     */
    Runnable speedTimeout = () ->
        valueInstantSpeed.setText(String.format(Locale.getDefault(), "%.2f", (float) 0));

    Runnable cadenceTimeout = () ->
        valueInstantCadence.setText(String.format("%d", 0));


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must be inflated before InitComp calls findViewById on it. Prefs must be set
        // before InitComp and before any broadcast arrives, because both read it.
        view = inflater.inflate(R.layout.csc_main_speed, null);
        Aldi_app = (Aldi_application) getActivity().getApplicationContext();
        Prefs = getActivity().getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        InitComp();
        InitAction();
        InitValue();
        BroadcastRegister();
        return view;
    }

    @Override
    public void onDestroyView() {
        // OnNmeaMessageListener exists only from API 24 (N). A null listener means registration
        // was skipped, for example when location permission was missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mLocationManager != null && mNmeaListener != null) {
            mLocationManager.removeNmeaListener(mNmeaListener);
            mNmeaListener = null;
        }
        // The receiver is unregistered along with the view, because the handler writes into
        // TextViews that belong to that view.
        BroadcastUnRegister();
        super.onDestroyView();
    }

    private void BroadcastRegister() {
        // Handled actions: display, lap, immediate status, wheel and crank.
        getActivity().registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        // Register the NMEA listener
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // mLocationManager is set before the permission check, so it can be non-null even when
            // no NMEA listener was added.
            mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // Without fine location permission the method returns early. No altitude updates come
            // from GPS then, but the broadcast receiver is already registered.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mNmeaListener = (message, timestamp) -> {
                updateAltitude(message);
            };
            mLocationManager.addNmeaListener(mNmeaListener);
        }
    }

    private void updateAltitude(String message) {
        // Only GPS GGA fix sentences are passed on for altitude parsing.
        if (message.startsWith("$GPGGA")) {
            // This unbraced if governs the whole metric/imperial if-else below it. GPS altitude is
            // written only when the activity exists and the CSC sensor is not in STATE_CONNECTED.
            if (getActivity() != null && ((Aldi_application) getActivity().getApplicationContext()).getCSCConnectionStatus() != BluetoothProfile.STATE_CONNECTED)
            if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                valueAltitude.setText(String.valueOf((int) CSCUtility.parseNMEAAltitude(message)));
            }
            else {
                // The parsed altitude in metres is multiplied by 3.2808399 and truncated to whole
                // feet.
                valueAltitude.setText(String.valueOf((int) (CSCUtility.parseNMEAAltitude(message) * 3.2808399)));
            }
        }
    }

    private void BroadcastUnRegister() {
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered.
        // Any exception here is swallowed, so teardown goes on.
        try {
            getActivity().unregisterReceiver(mGattUpdateReceiver);
        } catch (Exception ignored) {
        }
    }

    private void InitValue() {
        // Resets the snapshot to zero strings before any broadcast arrives, replacing the one
        // created when the field was declared.
        SecondData = new CSCBroadcastData("0:00:00", "0", "0", "0", "0", "0", "0", "0");
        Display_Lap = new ArrayList<>();
    }

    private void InitComp() {
        unit_alt = (TextView) view.findViewById(R.id.csc_main_alt_unit);
        unit_speed = (TextView) view.findViewById(R.id.csc_main_spd_unit);
        unit_distance = (TextView) view.findViewById(R.id.csc_main_distance_unit);
        valueCalories = (TextView) view.findViewById(R.id.csc_main_calories_value);
        valueAltitude = (TextView) view.findViewById(R.id.csc_main_alt_value);
        valueInstantSpeed = (TextView) view.findViewById(R.id.csc_main_spd_inst_value);
        valueInstantCadence = (TextView) view.findViewById(R.id.csc_main_cadence_inst_value);
        valueAverageSpeed = (TextView) view.findViewById(R.id.csc_main_spd_avg_value);
        valueAverageCadence = (TextView) view.findViewById(R.id.csc_main_cadence_avg_value);
        valueDuration = (TextView) view.findViewById(R.id.csc_main_duration_value);
        valueDistance = (TextView) view.findViewById(R.id.csc_main_distance_value);
        // The unit labels are set once here, so a later change to the unit preference is not shown
        // in the labels until the view is created again.
        if (Prefs.getBoolean("Setting_User_isMetric", true)) {
            unit_alt.setText(getString(R.string.Unit_M));
            unit_speed.setText(getString(R.string.Unit_KmH));
            unit_distance.setText(getString(R.string.Unit_Km));
        } else {
            unit_alt.setText(getString(R.string.Unit_Feet));
            unit_speed.setText(getString(R.string.Unit_MileH));
            unit_distance.setText(getString(R.string.Unit_Mile));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.aldi_project.csc.backgroundrec.display");
        intentFilter.addAction("com.aldi_project.csc.backgroundrec.lap");
        intentFilter.addAction("CSC_Immediate_Data");
        intentFilter.addAction("EXTRA_DATA_WHEEL");
        intentFilter.addAction("EXTRA_DATA_CRANK");
        return intentFilter;
    }

    /**
     * These fields hold the last sensor speed and cadence from handler cases 2 and 3; the timers
     * below also read them.
     */
    int instantSpeed = 0;
    int instantCadence = 0;

    @Override
    public void onLocationChanged(Location location) {
        if (lastLocation != null) {
            // The time between the two fixes, converted from milliseconds to seconds.
            double time = (location.getTime() - lastLocation.getTime()) / 1000.0;
            // The GPS-reported speed in m/s is used when it is positive, and ×3.6 turns it into
            // km/h. Otherwise speed is taken from the distance between the fixes, e.g. 10 m over 2
            // s gives 5 m/s × 3.6 = 18 km/h. A fix with a time step of zero or less adds nothing.
            if (location.hasSpeed() && (location.getSpeed() > 0) && time > 0) {
               speedAverage.add(location.getSpeed() * 3.6);
            } else {
                if (time > 0) {
                    speedAverage.add(lastLocation.distanceTo(location) * 3.6 / time);
                }
            }
        }
        // The fix is kept as the baseline for the next delta even when nothing is displayed.
        lastLocation = location;
        CSC_Fragmentactivity activity = (CSC_Fragmentactivity) getActivity();
        if (activity == null || activity.Recording)
            return;

            if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                // This unbraced if applies only to the setText right after it. The GPS average is
                // shown only when the CSC sensor is not connected, so it does not overwrite sensor
                // speed.
                if (getActivity() != null && ((Aldi_application) getActivity().getApplicationContext()).getCSCConnectionStatus() != BluetoothProfile.STATE_CONNECTED)
                valueInstantSpeed.setText(String.format(Locale.getDefault(), "%.2f", speedAverage.getAverage()));
            } else {
                // The imperial branch shows the km/h average scaled to mph, e.g. 18 × 0.621371 ≈
                // 11.18.
                if (getActivity() != null && ((Aldi_application) getActivity().getApplicationContext()).getCSCConnectionStatus() != BluetoothProfile.STATE_CONNECTED)
                valueInstantSpeed.setText(String.format(Locale.getDefault(), "%.2f", speedAverage.getAverage() * 0.621371192237334));
            }
    }

    private void InitAction() {

    }

    LocationManager mLocationManager;
    private OnNmeaMessageListener mNmeaListener;
    /**
     * The previous location fix, needed to compute time and distance deltas. It is null until the
     * first fix, which only sets it.
     */
    Location lastLocation;

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    CountDownTimer speedTimer = new CountDownTimer(3000, 3000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // A tick fires only when under two seconds remain. The speed is instantSpeed divided
            // by the elapsed milliseconds, using integer division before the float conversion.
            if (millisUntilFinished < 2000) {
                Log.d("onTick", instantSpeed + " , " + millisUntilFinished);
                float speed = (instantSpeed / (3000 - millisUntilFinished));
                if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                    valueInstantSpeed.setText(String.format(Locale.getDefault(), "%.2f", speed));
                } else {
                    valueInstantSpeed.setText(String.format(Locale.getDefault(), "%.2f", speed * 0.621371192237334));
                }
            }
        }

        @Override
        public void onFinish() {
            // When the countdown finishes, the stored speed is cleared and the display shows
            // "0.00".
            instantSpeed = 0;
            valueInstantSpeed.setText(String.format(Locale.getDefault(),
                    "%.2f", (float) instantSpeed / 1000));
        }
    };

    CountDownTimer cadenceTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (millisUntilFinished < 2000) {
                // This does the same as speed onTick but for cadence, using a one-second tick
                // interval, e.g. 90 with 1000 ms remaining gives 90 / 2000 = 0.
                int cadence = (int) (instantCadence / (3000 - millisUntilFinished));
                valueInstantCadence.setText(String.format("%d", cadence));
            }
        }

        @Override
        public void onFinish() {
            instantCadence = 0;
            valueInstantCadence.setText(String.format(Locale.getDefault(), "%d", instantCadence));
        }
    };

    /**
     * The GPS speeds in km/h from onLocationChanged are pushed into this CSCMovingAverage, and
     * getAverage supplies the displayed value.
     */
    CSCMovingAverage speedAverage = new CSCMovingAverage(14);
}
