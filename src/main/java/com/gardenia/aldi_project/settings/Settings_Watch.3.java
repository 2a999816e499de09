package com.gardenia.aldi_project.settings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.aldi_project.R;
import com.solviria.sdk.crane.GPS_ANCS_SDK;
import com.gardenia.aldi_project.application.Aldi_application;
import com.lmntrx.android.library.livin.missme.ProgressDialog;
import java.text.NumberFormat;
import java.util.Locale;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class Settings_Watch extends AppCompatActivity implements
        AsyncTaskResult<String>,
        ActivityWatchSelectionDialog.ActivityWatchSelectionListener,
        ActivityWatchInstructionDialog.ActivityWatchInstructionListener {

    private Aldi_application Aldi_app;
    private Context mContext;

    private LinearLayout Layout_raltalix;
    private EditText Step_Goal, Distance_Goal, Calories_Goal;

    private LinearLayout Layout_highver;

    private SharedPreferences Prefs;

    protected static PowerManager.WakeLock cpuLock;

    private String Device_Version;

    // Progress Dialog
    private ProgressDialog ProgressBarDialog;

    private boolean firmwareUpdate = false;
    private boolean hasEdit = false;

    private final BroadcastReceiver mGattUpdateReceiver;
    private final DfuProgressListener mDfuProgressListener;

    private void InitProgressDialog() {
        ProgressBarDialog = new ProgressDialog(this);
        ProgressBarDialog.setProgressStyle(1);
        ProgressBarDialog.setProgress(0);
        ProgressBarDialog.setMax(100);
        ProgressBarDialog.setMessage(getString(R.string.Firmware_Version_Updateing));
        ProgressBarDialog.setCancelable(false);

        NumberFormat numberFormat = NumberFormat.getPercentInstance();
        numberFormat.setMaximumFractionDigits(1);
        ProgressBarDialog.setProgressPercentFormat(numberFormat);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_watch);
        mContext = this;
        InitComp();
        InitAction();
        InitActionBar();
        InitGPS20();

        BroadcastRegister();
        InitProgressDialog();

        LockScreen();
    }

    @Override
    protected void onStop() {
        if (!firmwareUpdate) {
            Aldi_app.RallaTro_DisconnectDevice();
            SetConnectionIcon(false);
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("Settings_Watch", "0745 : onPause()");
        CheckingHasEdit();
    }

    private void CheckingHasEdit() {
        if (hasEdit) {
            hasEdit = false;
            Step_Goal.clearFocus();
            Distance_Goal.clearFocus();
            Calories_Goal.clearFocus();
            String setGoalStep = Step_Goal.getText().toString();
            if (setGoalStep.equals(""))
                setGoalStep = "1";
            int float_CheckStep = (int) Double.parseDouble(setGoalStep);

            if (float_CheckStep >= 99999) {
                setGoalStep = "99999";
            }
            else if (float_CheckStep == 0){
                setGoalStep = "1";
            }
            else {
                setGoalStep = String.valueOf(float_CheckStep);
            }

            Step_Goal.setText(setGoalStep);
            Prefs.edit().putInt("Setting_Band_Daily_Step", Integer.valueOf(setGoalStep)).apply();


            // Distance settings (stored in metres)
            String setGoalDistance = Distance_Goal.getText().toString();
            if (setGoalDistance.equals(""))
                setGoalDistance = "1";
            double float_CheckDistance = round(Double.parseDouble(setGoalDistance), 2);
            if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                // metric
                if (float_CheckDistance >= 99.99) {
                    setGoalDistance = "99.99";
                    float_CheckDistance = 99.99;
                }
                else if (float_CheckDistance == 0) {
                    setGoalDistance = "1.00";
                    float_CheckDistance = 1;
                }
                else {
                    setGoalDistance = String.format(Locale.US, "%.2f", float_CheckDistance);
                }
                Distance_Goal.setText(setGoalDistance);
                Prefs.edit().putInt("Setting_Band_Daily_Distance", (int)(float_CheckDistance * 1000)).apply();
            }
            else {
                // imperial
                if (float_CheckDistance >= 62.13) {
                    setGoalDistance = "62.13";
                    float_CheckDistance = 62.13;
                }
                else if (float_CheckDistance == 0) {
                    setGoalDistance = "1.00";
                    float_CheckDistance = 1;
                }
                else {
                    setGoalDistance = String.format(Locale.US, "%.2f", float_CheckDistance);
                }
                Distance_Goal.setText(setGoalDistance);
                Prefs.edit().putInt("Setting_Band_Daily_Distance", (int)(float_CheckDistance / 0.6215040397762586 * 1000)).apply();
            }

            String setGoalCalories = Calories_Goal.getText().toString();
            if (setGoalCalories.equals(""))
                setGoalCalories = "1";
            int float_CheckCalorie = (int) Double.parseDouble(setGoalCalories);

            if (float_CheckCalorie >= 9999) {
                setGoalCalories = "9999";
            }
            else if (float_CheckCalorie == 0) {
                setGoalCalories = "1";
            }
            else {
                setGoalCalories = String.valueOf(float_CheckCalorie);
            }
            Calories_Goal.setText(setGoalCalories);
            Prefs.edit().putInt("Setting_Band_Daily_Calories", Integer.valueOf(setGoalCalories)).apply();

            if (Prefs.getBoolean("GPS20_ConnectionStatus",false)) {
                Intent intent = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                intent.putExtra("ANCS_SetDailyGoal", true);
                startService(intent);
            }
        }
    }

    private void LockScreen() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        cpuLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
        if (!cpuLock.isHeld()) {
            cpuLock.acquire();
        }
    }

    private void UnLockScreen() {
        try {
            if (cpuLock.isHeld()) {
                cpuLock.release();
            }
        } catch (Exception exception) {
        }
    }

    private void CheckVersion() {
        Log.d("Settings_Watch","0156 : CheckVersion_0 : " + Prefs.getString("Setting_GPS20_Device_ID", "---"));
        try {
            if ("---".equals(Prefs.getString("Setting_GPS20_Device_ID", "---"))) {
                String first_check = Device_Version.substring(1,2);
                String second_check = Device_Version.substring(3,4);
                String finish_check = first_check + second_check;
                int check = Integer.valueOf(finish_check);
                if (check >= 14) {
                    Log.d("Settings_Watch","0160 : CheckVersion_2");
                    Layout_highver.setVisibility(View.VISIBLE);
                    Layout_raltalix.setVisibility(View.GONE);
                }
                else {
                    Log.d("Settings_Watch","0160 : CheckVersion_3");
                    Layout_highver.setVisibility(View.GONE);
                    Layout_raltalix.setVisibility(View.GONE);
                } // check >= 14

            } // "---".equals(Prefs.getString("Setting_GPS20_Device_ID","---"))
            else {
                Log.d("Settings_Watch","0156 : CheckVersion_1");
                Layout_highver.setVisibility(View.GONE);
                Layout_raltalix.setVisibility(View.VISIBLE);

            }
        } catch (Exception ex) {
            Log.d("Settings_Watch","0160 : CheckVersion_4");
            Layout_highver.setVisibility(View.GONE);
            Layout_raltalix.setVisibility(View.GONE);
        }
    }

    @Override protected void onDestroy() {
        BroadcastUnRegister();
        Log.d("Settings_Watch","0298 : onDestroy()");
        Prefs.edit().putBoolean("GPS19016_Settings_Watch_BackPress_Lock", false).apply();
        /***************** Firmware Update Flag *****************/
        if(Prefs.getBoolean("GPS19016_Firmware_Update_Go", false)) {
            Prefs.edit().putBoolean("GPS19016_Firmware_Update_Go", false).apply();
        }
        super.onDestroy();
    }

    @Override public void onBackPressed() {
        Log.d("Settings_Watch","0308 : onBackPressed()");
        if(Prefs.getBoolean("GPS19016_Settings_Watch_BackPress_Lock", false)){
            return;
        }
        Aldi_app.RallaTro_StopDummy();
        Aldi_app.RallaTro_DisconnectDevice_unpair();
        UnLockScreen();
        super.onBackPressed();
    }

    @Override protected void onResume() {
        Aldi_app.RallaTro_ConnectDevice_Setting();
        CheckVersion();
        super.onResume();
    }

    private void BroadcastRegister(){
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener);
    }

    private void BroadcastUnRegister(){
        try {
            unregisterReceiver(mGattUpdateReceiver);
            DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);
        }catch (Exception e) {
        }
    }

} // end class
