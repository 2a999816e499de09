package com.gardenia.aldi_project.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.aldi_project.R;
import com.solviria.sdk.crane.GPS_ANCS_SDK;
import com.gardenia.aldi_project.ftp.gps19016_FtpFirmware;
import com.gardenia.aldi_project.ulity.cs_button;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

// Watch settings screen: binds the GPS watch views, restores the saved values and wires the
// click and focus listeners; also holds the rounding helper and the firmware check.
public class Settings_Watch extends AppCompatActivity implements AsyncTaskResult<String>, ActivityWatchSelectionDialog.ActivityWatchSelectionListener, ActivityWatchInstructionDialog.ActivityWatchInstructionListener {
    Handler MsgBoxHandler;
    private Context mContext;
    private Dialog dialog;
    private cs_button But_Sync_Clock_20, But_DST_20;
    private cs_button But_Keytone_20, But_AutoLap_20, But_Auto_Tilt_20, But_Auto_Sleep_20;
    private cs_button But_Delete_Data_20;
    private cs_button But_AutoStride_20, But_Goal_Alert, But_max_hr, HR_Alert_but_20;
    private RelativeLayout Layout_autolap_20, Layout_dst_20;
    private RelativeLayout Layout_autwake_20, Layout_autrun_20;
    private RelativeLayout Layout_sleep_start_20, Layout_sleep_end_20;
    private RelativeLayout Layout_pulse_zone_20, Layout_up_zone_20, Layout_low_zone_20;
    private TextView Text_wake_20, Text_run_20, Text_sleep_start_20, Text_sleep_end_20, Text_Auto_Distacne_20;
    private TextView Text_pulse_zone_20, Text_hr_up_20, Text_hr_low_20, Text_max_hr_20, Text_hr_interval_20;
    private TextView Text_span_start_20, Text_span_end_20;
    private TextView Text_View1_Data1_20, Text_View1_Data2_20, Text_View1_Data3_20;
    private TextView Text_View2_Data1_20, Text_View2_Data2_20, Text_View2_Data3_20;
    private TextView Text_View3_Data1_20, Text_View3_Data2_20, Text_View3_Data3_20;
    private TextView Notification_Go, Daily_Goal_Type, Display_Inverse, Display_Normal;
    private EditText Step_Goal, Distance_Goal, Calories_Goal;
    private ImageView StepInfo, DistanceInfo, CaloriesInfo, Lap_Info_20, StrideInfo, LoggingInfo;
    private cs_button But_Logging_20, But_TimeSpan_20;
    private LinearLayout Layout_raltalix, Layout_Logging_20, Layout_Span_20;
    private TextView Text_Alarm_1, Text_Alarm_2, Text_Alarm_3;
    private cs_button But_Alarm_1, But_Alarm_2, But_Alarm_3;
    private SharedPreferences Prefs;
    private double CmToInch;
    private cs_button Notification_Switch;
    private boolean ShowProcess_19016;
    private boolean FwCheckOnPair2_19016;
    private boolean hasEdit;
    private HashMap<Integer, String> WorkoutDisplay;

    private void InitGPS20() {

        Layout_raltalix = (LinearLayout) findViewById(R.id.setting_raltalix_version_layout);
        But_Alarm_1 = (cs_button) findViewById(R.id.setting_raltalix_alarm_1_sel);
        But_Alarm_2 = (cs_button) findViewById(R.id.setting_raltalix_alarm_2_sel);
        But_Alarm_3 = (cs_button) findViewById(R.id.setting_raltalix_alarm_3_sel);
        Text_Alarm_1 = (TextView) findViewById(R.id.setting_raltalix_alarm_1_val);
        Text_Alarm_2 = (TextView) findViewById(R.id.setting_raltalix_alarm_2_val);
        Text_Alarm_3 = (TextView) findViewById(R.id.setting_raltalix_alarm_3_val);
        Notification_Switch=(cs_button) findViewById(R.id.Notification_switch);
        Notification_Go=(TextView) findViewById(R.id.Notification_Go);
        Step_Goal = (EditText) findViewById(R.id.setting_band_dialy_goal_step);
        Distance_Goal = (EditText) findViewById(R.id.setting_band_dialy_goal_distance);
        Calories_Goal = (EditText) findViewById(R.id.setting_band_dialy_goal_calories);
        But_Goal_Alert = (cs_button) findViewById(R.id.setting_goal_notification);
        Daily_Goal_Type = (TextView) findViewById(R.id.goalTypeVal);
        Display_Inverse = (TextView) findViewById(R.id.InverseDisplay);
        Display_Normal = (TextView) findViewById(R.id.NormalDisplay);
        StepInfo = (ImageView) findViewById(R.id.setting_band_step_icon_info);
        DistanceInfo = (ImageView) findViewById(R.id.setting_band_distance_icon_info);
        CaloriesInfo = (ImageView) findViewById(R.id.setting_band_calories_icon_info);
        Lap_Info_20 = (ImageView) findViewById(R.id.setting_raltalix_autolap_icon);
        StrideInfo = (ImageView) findViewById(R.id.setting_gps19016_stride_icon);
        LoggingInfo = (ImageView) findViewById(R.id.setting_band_logging_icon);
        But_Sync_Clock_20 = (cs_button) findViewById(R.id.setting_raltalix_gps_sync);
        Layout_dst_20 = (RelativeLayout) findViewById(R.id.setting_raltalix_layout_dst);
        But_DST_20 = (cs_button) findViewById(R.id.setting_raltalix_dst);
        But_Keytone_20 = (cs_button) findViewById(R.id.setting_raltalix_keytone);
        But_AutoLap_20 = (cs_button) findViewById(R.id.setting_raltalix_auto_lap);
        Layout_autolap_20 = (RelativeLayout) findViewById(R.id.setting_raltalix_layout_autolap);
        Text_Auto_Distacne_20 = (TextView) findViewById(R.id.setting_raltalix_auto_dist_val);
        But_AutoStride_20 = (cs_button) findViewById(R.id.setting_raltalix_auto_stride);
        Layout_autwake_20 = (RelativeLayout) findViewById(R.id.setting_raltalix_layout_walk);
        Layout_autrun_20 = (RelativeLayout) findViewById(R.id.setting_raltalix_layout_run);
        Text_wake_20 = (TextView) findViewById(R.id.setting_raltalix_walk);
        Text_run_20 = (TextView) findViewById(R.id.setting_raltalix_run);
        But_Auto_Tilt_20 = (cs_button) findViewById(R.id.setting_raltalix_auto_tilt);
        But_Auto_Sleep_20 = (cs_button) findViewById(R.id.setting_raltalix_auto_sleep);
        Layout_sleep_start_20 = (RelativeLayout) findViewById(R.id.setting_raltalix_layout_sleep_start);
        Layout_sleep_end_20 = (RelativeLayout) findViewById(R.id.setting_raltalix_layout_sleep_end);
        Text_sleep_start_20 = (TextView) findViewById(R.id.setting_raltalix_start);
        Text_sleep_end_20 = (TextView) findViewById(R.id.setting_raltalix_end);
        But_Delete_Data_20 = (cs_button) findViewById(R.id.setting_raltalix_delete_sync);
        HR_Alert_but_20 = (cs_button) findViewById(R.id.setting_raltalix_hr_alert);
        Layout_pulse_zone_20 = (RelativeLayout) findViewById(R.id.setting_gps20_layout_pulse_zone);
        Layout_up_zone_20 = (RelativeLayout) findViewById(R.id.setting_raltalix_layout_upzone);
        Layout_low_zone_20 = (RelativeLayout) findViewById(R.id.setting_raltalix_layout_lowzone);
        Text_pulse_zone_20 = (TextView) findViewById(R.id.setting_gps20_pulse_zone);
        Text_hr_up_20 = (TextView) findViewById(R.id.setting_raltalix_hr_upper);
        Text_hr_low_20 = (TextView) findViewById(R.id.setting_raltalix_hr_lower);
        But_max_hr = (cs_button) findViewById(R.id.setting_wb_max_but);
        Text_max_hr_20 = (TextView) findViewById(R.id.setting_gps20_max_val);
        But_Logging_20 = (cs_button) findViewById(R.id.setting_raltalix_hr_logging);
        Layout_Logging_20 = (LinearLayout) findViewById(R.id.setting_raltalix_layout_hr_logging);
        Text_hr_interval_20 = (TextView) findViewById(R.id.setting_raltalix_hr_interval);
        But_TimeSpan_20 = (cs_button) findViewById(R.id.setting_raltalix_hr_span);
        Layout_Span_20 = (LinearLayout) findViewById(R.id.setting_raltalix_layout_hr_span);
        Text_span_start_20 = (TextView) findViewById(R.id.setting_raltalix_span_start);
        Text_span_end_20 = (TextView) findViewById(R.id.setting_raltalix_span_end);
        Text_View1_Data1_20 = (TextView) findViewById(R.id.setting_raltalix_profile_11);
        Text_View1_Data2_20 = (TextView) findViewById(R.id.setting_raltalix_profile_12);
        Text_View1_Data3_20 = (TextView) findViewById(R.id.setting_raltalix_profile_13);
        Text_View2_Data1_20 = (TextView) findViewById(R.id.setting_raltalix_profile_21);
        Text_View2_Data2_20 = (TextView) findViewById(R.id.setting_raltalix_profile_22);
        Text_View2_Data3_20 = (TextView) findViewById(R.id.setting_raltalix_profile_23);
        Text_View3_Data1_20 = (TextView) findViewById(R.id.setting_raltalix_profile_31);
        Text_View3_Data2_20 = (TextView) findViewById(R.id.setting_raltalix_profile_32);
        Text_View3_Data3_20 = (TextView) findViewById(R.id.setting_raltalix_profile_33);

        Log.d("Settings_Watch", "0635 :  ConnectionStatus_19016 = " + Prefs.getBoolean("GPS20_ConnectionStatus", false));
        if (Prefs.getBoolean("CONNECT_GPS20_WATCH", false)) {
            if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                SetConnectionIcon(true);
            } else {
                SetConnectionIcon(false);
            }
        }

        //--- Alarm ---
        Calendar alarm_time = Calendar.getInstance();
        SimpleDateFormat formatter;
        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
            formatter = new SimpleDateFormat("HH:mm", Locale.US);
        } else {
            formatter = new SimpleDateFormat("hh:mm aa", Locale.US);
        }
        alarm_time.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Alarm_1_Hour", 7));
        alarm_time.set(Calendar.MINUTE, Prefs.getInt("User_Band_Alarm_1_Minute", 0));
        Text_Alarm_1.setText(formatter.format(alarm_time.getTime()));
        alarm_time.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Alarm_2_Hour", 13));
        alarm_time.set(Calendar.MINUTE, Prefs.getInt("User_Band_Alarm_2_Minute", 0));
        Text_Alarm_2.setText(formatter.format(alarm_time.getTime()));
        alarm_time.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Alarm_3_Hour", 17));
        alarm_time.set(Calendar.MINUTE, Prefs.getInt("User_Band_Alarm_3_Minute", 30));
        Text_Alarm_3.setText(formatter.format(alarm_time.getTime()));

        if (Prefs.getBoolean("Setting_Band_Alarm_1_Sel", false))
            But_Alarm_1.setBackgroundResource(R.drawable.toggle_on);
        else But_Alarm_1.setBackgroundResource(R.drawable.toggle_off);

        if (Prefs.getBoolean("Setting_Band_Alarm_2_Sel", false))
            But_Alarm_2.setBackgroundResource(R.drawable.toggle_on);
        else But_Alarm_2.setBackgroundResource(R.drawable.toggle_off);

        if (Prefs.getBoolean("Setting_Band_Alarm_3_Sel", false))
            But_Alarm_3.setBackgroundResource(R.drawable.toggle_on);
        else But_Alarm_3.setBackgroundResource(R.drawable.toggle_off);

        But_Alarm_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_Band_Alarm_1_Sel", false)) {
                    Prefs.edit().putBoolean("Setting_Band_Alarm_1_Sel", false).apply();
                    But_Alarm_1.setBackgroundResource(R.drawable.toggle_off);
                } else {
                    Prefs.edit().putBoolean("Setting_Band_Alarm_1_Sel", true).apply();
                    But_Alarm_1.setBackgroundResource(R.drawable.toggle_on);
                }

                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("Wristband_Alarm_1", true);
                    startService(it_led);
                }
            }
        });
        But_Alarm_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_Band_Alarm_2_Sel", false)) {
                    Prefs.edit().putBoolean("Setting_Band_Alarm_2_Sel", false).apply();
                    But_Alarm_2.setBackgroundResource(R.drawable.toggle_off);
                } else {
                    Prefs.edit().putBoolean("Setting_Band_Alarm_2_Sel", true).apply();
                    But_Alarm_2.setBackgroundResource(R.drawable.toggle_on);
                }

                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("Wristband_Alarm_2", true);
                    startService(it_led);
                }
            }
        });
        But_Alarm_3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_Band_Alarm_3_Sel", false)) {
                    Prefs.edit().putBoolean("Setting_Band_Alarm_3_Sel", false).apply();
                    But_Alarm_3.setBackgroundResource(R.drawable.toggle_off);
                } else {
                    Prefs.edit().putBoolean("Setting_Band_Alarm_3_Sel", true).apply();
                    But_Alarm_3.setBackgroundResource(R.drawable.toggle_on);
                }

                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("Wristband_Alarm_3", true);
                    startService(it_led);
                }
            }
        });

        Text_Alarm_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int hour = Prefs.getInt("User_Band_Alarm_1_Hour", 7);
                int minute = Prefs.getInt("User_Band_Alarm_1_Minute", 0);

                TimePickerDialog mTimePicker = new TimePickerDialog(Settings_Watch.this, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        Prefs.edit().putInt("User_Band_Alarm_1_Hour", selectedHour).apply();
                        Prefs.edit().putInt("User_Band_Alarm_1_Minute", selectedMinute).apply();

                        Calendar alarm_time = Calendar.getInstance();
                        alarm_time.set(Calendar.HOUR_OF_DAY, selectedHour);
                        alarm_time.set(Calendar.MINUTE, selectedMinute);
                        SimpleDateFormat formatter;
                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                            formatter = new SimpleDateFormat("HH:mm", Locale.US);
                            Text_Alarm_1.setText(formatter.format(alarm_time.getTime()));
                        } else {
                            formatter = new SimpleDateFormat("hh:mm aa", Locale.US);
                            Text_Alarm_1.setText(formatter.format(alarm_time.getTime()));
                        }

                        if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                            Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                            it_led.putExtra("Wristband_Alarm_1", true);
                            startService(it_led);
                        }

                        Prefs.edit().putBoolean("Setting_Band_Alarm_1_Sel", true).apply();
                        But_Alarm_1.setBackgroundResource(R.drawable.toggle_on);
                    }
                }, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
                mTimePicker.setTitle(getString(R.string.Settings_Watch_Sub_Alarm_1) + "   -   " + getString(R.string.Setting_Alarm_Set));
                mTimePicker.show();

            }
        });


        Text_Alarm_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int hour = Prefs.getInt("User_Band_Alarm_2_Hour", 13);
                int minute = Prefs.getInt("User_Band_Alarm_2_Minute", 0);

                TimePickerDialog mTimePicker = new TimePickerDialog(Settings_Watch.this, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        Prefs.edit().putInt("User_Band_Alarm_2_Hour", selectedHour).apply();
                        Prefs.edit().putInt("User_Band_Alarm_2_Minute", selectedMinute).apply();

                        Calendar alarm_time = Calendar.getInstance();
                        alarm_time.set(Calendar.HOUR_OF_DAY, selectedHour);
                        alarm_time.set(Calendar.MINUTE, selectedMinute);
                        SimpleDateFormat formatter;
                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                            formatter = new SimpleDateFormat("HH:mm", Locale.US);
                            Text_Alarm_2.setText(formatter.format(alarm_time.getTime()));
                        } else {
                            formatter = new SimpleDateFormat("hh:mm aa", Locale.US);
                            Text_Alarm_2.setText(formatter.format(alarm_time.getTime()));
                        }

                        Prefs.edit().putBoolean("Setting_Band_Alarm_2_Sel", true).apply();
                        But_Alarm_2.setBackgroundResource(R.drawable.toggle_on);

                        if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                            Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                            it_led.putExtra("Wristband_Alarm_2", true);
                            startService(it_led);
                        }
                    }
                }, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
                mTimePicker.setTitle(getString(R.string.Settings_Watch_Sub_Alarm_2) + "   -   " + getString(R.string.Setting_Alarm_Set));
                mTimePicker.show();
            }
        });


        Text_Alarm_3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int hour = Prefs.getInt("User_Band_Alarm_3_Hour", 17);
                int minute = Prefs.getInt("User_Band_Alarm_3_Minute", 30);

                TimePickerDialog mTimePicker = new TimePickerDialog(Settings_Watch.this, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        Prefs.edit().putInt("User_Band_Alarm_3_Hour", selectedHour).apply();
                        Prefs.edit().putInt("User_Band_Alarm_3_Minute", selectedMinute).apply();

                        Calendar alarm_time = Calendar.getInstance();
                        alarm_time.set(Calendar.HOUR_OF_DAY, selectedHour);
                        alarm_time.set(Calendar.MINUTE, selectedMinute);
                        SimpleDateFormat formatter;
                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                            formatter = new SimpleDateFormat("HH:mm", Locale.US);
                            Text_Alarm_3.setText(formatter.format(alarm_time.getTime()));
                        } else {
                            formatter = new SimpleDateFormat("hh:mm aa", Locale.US);
                            Text_Alarm_3.setText(formatter.format(alarm_time.getTime()));
                        }

                        Prefs.edit().putBoolean("Setting_Band_Alarm_3_Sel", true).apply();
                        But_Alarm_3.setBackgroundResource(R.drawable.toggle_on);
                        if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                            Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                            it_led.putExtra("Wristband_Alarm_3", true);
                            startService(it_led);
                        }
                    }
                }, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
                mTimePicker.setTitle(getString(R.string.Settings_Watch_Sub_Alarm_3) + "   -   " + getString(R.string.Setting_Alarm_Set));
                mTimePicker.show();
            }
        });

        //-------------------Notifications------------------
        Log.d("Settings_Watch", "3209 : Setting_Band_is_Notificaton = " + Prefs.getBoolean("Setting_Band_is_Notificaton", true));
        if (Prefs.getBoolean("Setting_Band_is_Notificaton", true))
            Notification_Switch.setBackgroundResource(R.drawable.toggle_on);
        else Notification_Switch.setBackgroundResource(R.drawable.toggle_off);

        Notification_Switch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!Prefs.getBoolean("Setting_Band_is_Notificaton", true)) {
                    Notification_Switch.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_Notificaton", true).apply();
                } else {
                    Notification_Switch.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_Notificaton", false).apply();
                }

                Notification_Switch.setFocusable(true);
                Notification_Switch.setFocusableInTouchMode(true);
                Notification_Switch.requestFocus();
            }
        });
        //-----------------Notifications END------------------
        Notification_Go.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Settings_Watch.this, Settings_Watch_GPS20_Notification.class);
                startActivity(intent);
            }
        });

        //--Initial Value--
        Step_Goal.setText("" + Prefs.getInt("Setting_Band_Daily_Step", 10000));
        int distance = (int) (Prefs.getInt("Setting_Band_Daily_Distance", 6000) * (Prefs.getBoolean("Setting_User_isMetric", true) ? 1.0 : 0.6215040397762586));
        Distance_Goal.setText(String.format(Locale.US, "%.2f", (double) distance / 1000.0));
        Calories_Goal.setText("" + Prefs.getInt("Setting_Band_Daily_Calories", 3000));

        Step_Goal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                hasEdit = hasFocus;
                if (!hasFocus) {
                    String str_dailyStep = Step_Goal.getText().toString();
                    if (str_dailyStep.equals(""))
                        str_dailyStep = "1";

                    int dailyStep = (int) Double.parseDouble(str_dailyStep);
                    if (dailyStep >= 99999)
                        str_dailyStep = "99999";
                    else if (dailyStep == 0)
                        str_dailyStep = "1";
                    else
                        str_dailyStep = String.valueOf(dailyStep);

                    Step_Goal.setText(str_dailyStep);
                    Prefs.edit().putInt("Setting_Band_Daily_Step", Integer.valueOf(str_dailyStep)).apply();
                    Log.d("Setting", "989 : Daily_Step.setOnFocusChangeListener");
                    if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                        Log.d("Setting", "993 : Daily_Step.setOnFocusChangeListener - Send");
                        Intent GPS_ANCS_Intent = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                        GPS_ANCS_Intent.putExtra("ANCS_SetDailyGoal", true);
                        startService(GPS_ANCS_Intent);
                    }
                }
            }
        });

        Calories_Goal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                hasEdit = hasFocus;
                if (!hasFocus) {
                    String str_dailyCalories = Calories_Goal.getText().toString();
                    if (str_dailyCalories.equals(""))
                        str_dailyCalories = "1";

                    int dailyCalories = (int) (Double.parseDouble(str_dailyCalories));
                    if (dailyCalories >= 9999)
                        str_dailyCalories = "9999";
                    else if (dailyCalories == 0)
                        str_dailyCalories = "1";
                    else
                        str_dailyCalories = String.valueOf(dailyCalories);

                    Calories_Goal.setText(str_dailyCalories);
                    Prefs.edit().putInt("Setting_Band_Daily_Calories", Integer.valueOf(str_dailyCalories)).apply();
                    Log.d("Setting", "1076 : Daily_Calories.setOnFocusChangeListener");
                    if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                        Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                        it_led.putExtra("ANCS_SetDailyGoal", true);
                        startService(it_led);
                    }
                }
            }
        });

        Distance_Goal.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                hasEdit = hasFocus;
                if (!hasFocus) {
                    String str_dailyDistance = Distance_Goal.getText().toString();
                    if (str_dailyDistance.equals(""))
                        str_dailyDistance = "1";

                    double dailyDistance = (Double.parseDouble(str_dailyDistance));
                    dailyDistance = round(dailyDistance, 2);
                    if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                        if (dailyDistance >= 99.99) {
                            str_dailyDistance = "99.99";
                            dailyDistance = 99.99;
                        } else if (dailyDistance == 0) {
                            str_dailyDistance = "1.00";
                            dailyDistance = 1.0;
                        } else
                            str_dailyDistance = String.format(Locale.US, "%.2f", dailyDistance);

                        Distance_Goal.setText(str_dailyDistance);
                        Prefs.edit().putInt("Setting_Band_Daily_Distance", (int) (dailyDistance * 1000)).apply();
                    } else {
                        if (dailyDistance >= 62.13) {
                            str_dailyDistance = "62.13";
                            dailyDistance = 62.13;
                        } else if (dailyDistance == 0) {
                            str_dailyDistance = "1.00";
                            dailyDistance = 1.0;
                        } else
                            str_dailyDistance = String.format(Locale.US, "%.2f", dailyDistance);

                        Distance_Goal.setText(str_dailyDistance);
                        Prefs.edit().putInt("Setting_Band_Daily_Distance", (int) ((dailyDistance / 0.6215040397762586) * 1000)).apply();
                    }

                    Log.d("Setting", "1371 : Daily_Distance.setOnFocusChangeListener");
                    if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                        Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                        it_led.putExtra("ANCS_SetDailyGoal", true);
                        startService(it_led);
                    }
                }
            }
        });

        //--------------Display mode------------------
        if (Prefs.getBoolean("Setting_Display_Mode_Inversion", true)) {
            Display_Normal.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Display_Normal.setTextColor(Color.rgb(255, 255, 255));
            Display_Inverse.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Display_Inverse.setTextColor(Color.rgb(29, 155, 245));
        } else {
            Display_Inverse.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Display_Inverse.setTextColor(Color.rgb(255, 255, 255));
            Display_Normal.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Display_Normal.setTextColor(Color.rgb(29, 155, 245));
        }

        Display_Normal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Prefs.edit().putBoolean("Setting_Display_Mode_Inversion", true).apply();
                Display_Normal.setBackgroundResource(R.drawable.cs_setting_switch_on);
                Display_Normal.setTextColor(Color.rgb(255, 255, 255));
                Display_Inverse.setBackgroundResource(R.drawable.cs_setting_switch_off);
                Display_Inverse.setTextColor(Color.rgb(29, 155, 245));
                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("RallaTro_Display_Mode", true);
                    startService(it_led);
                }
            }
        });

        Display_Inverse.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Prefs.edit().putBoolean("Setting_Display_Mode_Inversion", false).apply();
                Display_Inverse.setBackgroundResource(R.drawable.cs_setting_switch_on);
                Display_Inverse.setTextColor(Color.rgb(255, 255, 255));
                Display_Normal.setBackgroundResource(R.drawable.cs_setting_switch_off);
                Display_Normal.setTextColor(Color.rgb(29, 155, 245));
                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("RallaTro_Display_Mode", true);
                    startService(it_led);
                }
            }
        });
        //--------------------------Info----------------------------------
        StepInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                TextView text = new TextView(mContext);
                text.setText(getString(R.string.Setting_Info_User_Goal));
                text.setGravity(Gravity.CENTER_HORIZONTAL);
                builder.setView(text);
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });
        DistanceInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                TextView text = new TextView(mContext);
                text.setText(getString(R.string.Setting_Info_User_Goal));
                text.setGravity(Gravity.CENTER_HORIZONTAL);
                builder.setView(text);
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });
        CaloriesInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                TextView text = new TextView(mContext);
                text.setText(getString(R.string.Setting_Info_User_Goal));
                text.setGravity(Gravity.CENTER_HORIZONTAL);
                builder.setView(text);
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });

        Lap_Info_20.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Settings_Watch.this);
                TextView text = new TextView(Settings_Watch.this);
                text.setText(getString(R.string.Setting_Info_AutoLap_Watch));
                text.setGravity(Gravity.CENTER_HORIZONTAL);
                builder.setView(text);
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();

            }
        });

        StrideInfo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                TextView text = new TextView(mContext);
                text.setText(getString(R.string.Setting_Info_Stride));
                text.setGravity(Gravity.CENTER);
                builder.setView(text);
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();

            }
        });

        LoggingInfo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                TextView text = new TextView(mContext);
                text.setText(getString(R.string.Setting_Info_Logging));
                text.setGravity(Gravity.CENTER);
                builder.setView(text);
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();

            }
        });

        //-----------------------Info END---------------------------------
        //-----------------Goal Alert --------------
        Log.d("Settings_Watch", "3726 : User_Setting_Goal_Alert = " + Prefs.getBoolean("User_Setting_Goal_Alert", true));
        if (Prefs.getBoolean("User_Setting_Goal_Alert", true))
            But_Goal_Alert.setBackgroundResource(R.drawable.toggle_on);
        else But_Goal_Alert.setBackgroundResource(R.drawable.toggle_off);

        But_Goal_Alert.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d("Settings_Watch", "3738 : But_Goal_Alert : ser_Setting_Goal_Alert = " + Prefs.getBoolean("User_Setting_Goal_Alert", true));
                if (Prefs.getBoolean("User_Setting_Goal_Alert", true)) {
                    But_Goal_Alert.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("User_Setting_Goal_Alert", false).apply();
                    Prefs.edit().putBoolean("Setting_Band_is_Alarm_Step_On", false).apply();
                } else {
                    But_Goal_Alert.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("User_Setting_Goal_Alert", true).apply();
                    Prefs.edit().putBoolean("Setting_Band_is_Alarm_Step_On", true).apply();
                }
                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("ANCS_SetDailyGoal", true);
                    startService(it_led);
                }
            }
        });
        //-----------------Goal Alert --------------END
        int select = Prefs.getInt("Setting_Band_Personal_Goal_Select", 0);
        if (select == 0) {
            Daily_Goal_Type.setText(R.string.WB_main_title_Step);
        } else if (select == 1) {
            Daily_Goal_Type.setText(R.string.WB_main_title_Distance);
        } else if (select == 2) {
            Daily_Goal_Type.setText(R.string.WB_main_title_Calories);
        }

        Daily_Goal_Type.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Settings_Watch.this);
                builder.setTitle(getString(R.string.Setting_analog_Daily_Goal_Type));
                builder.setItems(getResources().getStringArray(R.array.Leaderboard_Type), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                Daily_Goal_Type.setText(R.string.WB_main_title_Step);
                                Prefs.edit().putInt("Setting_Band_Personal_Goal_Select", 0).apply();
                                break;
                            case 1:
                                Daily_Goal_Type.setText(R.string.WB_main_title_Distance);
                                Prefs.edit().putInt("Setting_Band_Personal_Goal_Select", 1).apply();
                                break;
                            case 2:
                                Daily_Goal_Type.setText(R.string.WB_main_title_Calories);
                                Prefs.edit().putInt("Setting_Band_Personal_Goal_Select", 2).apply();
                                break;
                        }
                        Log.d("Settings_Watch", "1143 : Daily_Goal_Type (which) = " + which);
                        if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                            Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                            it_led.putExtra("ANCS_SetDailyGoal", true);
                            startService(it_led);
                        }
                    }
                });
                builder.show();
            }
        });


        if (Prefs.getBoolean("Setting_GPS20_Sync_Clock", false)) {
            But_Sync_Clock_20.setBackgroundResource(R.drawable.toggle_on);
            Layout_dst_20.setVisibility(View.VISIBLE);
        } else {
            But_Sync_Clock_20.setBackgroundResource(R.drawable.toggle_off);
            Layout_dst_20.setVisibility(View.GONE);
        }
        But_Sync_Clock_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_GPS20_Sync_Clock", false)) {
                    But_Sync_Clock_20.setBackgroundResource(R.drawable.toggle_off);
                    Layout_dst_20.setVisibility(View.GONE);
                    Prefs.edit().putBoolean("Setting_GPS20_Sync_Clock", false).apply();
                } else {
                    But_Sync_Clock_20.setBackgroundResource(R.drawable.toggle_on);
                    Layout_dst_20.setVisibility(View.VISIBLE);
                    Prefs.edit().putBoolean("Setting_GPS20_Sync_Clock", true).apply();
                }
                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("ANCS_BasicSet", true);
                    startService(it_led);
                }
            }
        });

        if (Prefs.getBoolean("Setting_GPS20_DST", false))
            But_DST_20.setBackgroundResource(R.drawable.toggle_on);
        else But_DST_20.setBackgroundResource(R.drawable.toggle_off);

        But_DST_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_GPS20_DST", false)) {
                    But_DST_20.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_GPS20_DST", false).apply();
                } else {
                    But_DST_20.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_GPS20_DST", true).apply();
                }

                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("ANCS_BasicSet", true);
                    startService(it_led);
                }
            }
        });

        if (Prefs.getBoolean("Setting_Band_is_Beep_On", false))
            But_Keytone_20.setBackgroundResource(R.drawable.toggle_on);
        else But_Keytone_20.setBackgroundResource(R.drawable.toggle_off);

        But_Keytone_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_Band_is_Beep_On", false)) {
                    But_Keytone_20.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_Beep_On", false).apply();
                } else {
                    But_Keytone_20.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_Beep_On", true).apply();
                }
                Log.d("Settings_Watch", "1167 : Keytone : " + Prefs.getBoolean("GPS20_ConnectionStatus", false) + "|" + Prefs.getBoolean("Wrisdband_is_ANCS_model", false));
                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("ANCS_SetOtherSetting", true);
                    startService(it_led);
                }
            }
        });

        if (Prefs.getBoolean("Setting_GPS20_Auto", false))
            But_AutoLap_20.setBackgroundResource(R.drawable.toggle_on);
        else But_AutoLap_20.setBackgroundResource(R.drawable.toggle_off);

        if (Prefs.getBoolean("Setting_GPS20_Auto", false))
            Layout_autolap_20.setVisibility(View.VISIBLE);
        else Layout_autolap_20.setVisibility(View.GONE);

        But_AutoLap_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_GPS20_Auto", false)) {
                    But_AutoLap_20.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_GPS20_Auto", false).apply();
                } else {
                    But_AutoLap_20.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_GPS20_Auto", true).apply();
                }

                if (Prefs.getBoolean("Setting_GPS20_Auto", false)) Layout_autolap_20.setVisibility(View.VISIBLE);
                else Layout_autolap_20.setVisibility(View.GONE);

                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("RallaTro_WatchAutoLap", true);
                    startService(it_led);
                }
            }
        });

        if (Prefs.getBoolean("Setting_User_isMetric", true))
            Text_Auto_Distacne_20.setText(String.format(Locale.US, "%.1f", (double) Prefs.getInt("Setting_GPS20_Lap_Distance", 10) / 10.0) + " " + getString(R.string.Unit_Km));
        else
            Text_Auto_Distacne_20.setText(String.format(Locale.US, "%.1f", (double) Prefs.getInt("Setting_GPS20_Lap_Distance", 10) / 10.0) + " " + getString(R.string.Unit_Mile));

        Text_Auto_Distacne_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String data[] = new String[50];
                for (int i = 0; i < data.length; i++) {
                    data[i] = String.format(Locale.US, "%.1f", ((double) (i + 1)) / 10.0);
                }

                aNumberPicker.setMaxValue(49);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Prefs.getInt("Setting_GPS20_Lap_Distance", 10) - 1);

                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));

                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Prefs.edit().putInt("Setting_GPS20_Lap_Distance", aNumberPicker.getValue() + 1).apply();
                                if (Prefs.getBoolean("Setting_Watch_Neutical", false)) {
                                    String LapDistance = String.format(Locale.US, "%.1f", (double) Prefs.getInt("Setting_GPS20_Lap_Distance", 10) / 10.0) + " " + getString(R.string.Unit_NM);
                                    Text_Auto_Distacne_20.setText(LapDistance);
                                } else if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                                    String LapDistance = String.format(Locale.US, "%.1f", (double) Prefs.getInt("Setting_GPS20_Lap_Distance", 10) / 10.0) + " " + getString(R.string.Unit_Km);
                                    Text_Auto_Distacne_20.setText(LapDistance);
                                } else {
                                    String LapDistance = String.format(Locale.US, "%.1f", (double) Prefs.getInt("Setting_GPS20_Lap_Distance", 10) / 10.0) + " " + getString(R.string.Unit_Mile);
                                    Text_Auto_Distacne_20.setText(LapDistance);
                                }
                                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                    it_led.putExtra("RallaTro_WatchAutoLap", true);
                                    startService(it_led);
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });


        if (Prefs.getBoolean("Setting_User_isMetric", true)) {
            Text_wake_20.setText(Prefs.getInt("User_Band_Walk_Stride", 60) + " " + getString(R.string.Unit_CM));
            Text_run_20.setText(Prefs.getInt("User_Band_Run_Stride", 90) + " " + getString(R.string.Unit_CM));
        } else {
            Text_wake_20.setText(Prefs.getInt("User_Band_Walk_Stride", 60) + " " + getString(R.string.Unit_Mile_Short));
            Text_run_20.setText(Prefs.getInt("User_Band_Run_Stride", 90) + " " + getString(R.string.Unit_Mile_Short));
        }

        if (Prefs.getBoolean("Setting_Band_is_Auto_Stride", true)) {
            But_AutoStride_20.setBackgroundResource(R.drawable.toggle_on);
            Layout_autwake_20.setVisibility(View.GONE);
            Layout_autrun_20.setVisibility(View.GONE);
        } else {
            But_AutoStride_20.setBackgroundResource(R.drawable.toggle_off);
            Layout_autwake_20.setVisibility(View.VISIBLE);
            Layout_autrun_20.setVisibility(View.VISIBLE);
        }

        But_AutoStride_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_Band_is_Auto_Stride", true)) {
                    But_AutoStride_20.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_Auto_Stride", false).apply();
                    But_AutoStride_20.setFocusable(true);
                    But_AutoStride_20.setFocusableInTouchMode(true);
                    But_AutoStride_20.requestFocus();
                    Layout_autwake_20.setVisibility(View.VISIBLE);
                    Layout_autrun_20.setVisibility(View.VISIBLE);
                } else {
                    But_AutoStride_20.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_Auto_Stride", true).apply();
                    But_AutoStride_20.setFocusable(true);
                    But_AutoStride_20.setFocusableInTouchMode(true);
                    But_AutoStride_20.requestFocus();
                    Layout_autwake_20.setVisibility(View.GONE);
                    Layout_autrun_20.setVisibility(View.GONE);
                }

                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("ANCS_SetStride", true);
                    startService(it_led);
                }
            }
        });

        Text_wake_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Log.d("SettingDebug", "1299 : onClick - WristBand_Walk_Strike");
                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                    aNumberPicker.setMaxValue(250);
                    aNumberPicker.setMinValue(25);
                    aNumberPicker.setValue(Prefs.getInt("User_Band_Walk_Stride", 60));
                } else {
                    aNumberPicker.setMaxValue(100);
                    aNumberPicker.setMinValue(10);
                    aNumberPicker.setValue((int) (Prefs.getInt("User_Band_Walk_Stride", 60) * CmToInch));
                }

                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);

                if (Prefs.getBoolean("Setting_User_isMetric", true))
                    alertDialogBuilder.setTitle(getString(R.string.Settings_Sub_WalkStride));
                else alertDialogBuilder.setTitle(getString(R.string.Settings_Sub_WalkStride));
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                                    Text_wake_20.setText(aNumberPicker.getValue() + " " + getString(R.string.Unit_CM));
                                    Prefs.edit().putInt("User_Band_Walk_Stride", aNumberPicker.getValue()).apply();
                                } else {
                                    Text_wake_20.setText(aNumberPicker.getValue() + " " + getString(R.string.Unit_Mile_Short));
                                    Prefs.edit().putInt("User_Band_Walk_Stride", (int) (aNumberPicker.getValue() / CmToInch)).apply();
                                }

                                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                    it_led.putExtra("ANCS_SetStride", true);
                                    startService(it_led);
                                }

                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        Text_run_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                    aNumberPicker.setMaxValue(250);
                    aNumberPicker.setMinValue(25);
                    aNumberPicker.setValue(Prefs.getInt("User_Band_Run_Stride", 90));
                } else {
                    aNumberPicker.setMaxValue(100);
                    aNumberPicker.setMinValue(10);
                    aNumberPicker.setValue((int) (Prefs.getInt("User_Band_Run_Stride", 90) * CmToInch));
                }

                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);

                if (Prefs.getBoolean("Setting_User_isMetric", true))
                    alertDialogBuilder.setTitle(getString(R.string.Settings_Sub_RunStride));
                else alertDialogBuilder.setTitle(getString(R.string.Settings_Sub_RunStride));
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_OK), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if (Prefs.getBoolean("Setting_User_isMetric", true)) {
                                    Text_run_20.setText(aNumberPicker.getValue() + " " + getString(R.string.Unit_CM));
                                    Prefs.edit().putInt("User_Band_Run_Stride", aNumberPicker.getValue()).apply();
                                } else {
                                    Text_run_20.setText(aNumberPicker.getValue() + " " + getString(R.string.Unit_Mile_Short));
                                    Prefs.edit().putInt("User_Band_Run_Stride", (int) (aNumberPicker.getValue() / CmToInch)).apply();
                                }

                                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                    it_led.putExtra("ANCS_SetStride", true);
                                    startService(it_led);
                                }

                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            }
        });

        if (Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false))
            But_Auto_Tilt_20.setBackgroundResource(R.drawable.toggle_on);
        else But_Auto_Tilt_20.setBackgroundResource(R.drawable.toggle_off);

        But_Auto_Tilt_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false)) {
                    But_Auto_Tilt_20.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_Auto_Tilt", false).apply();
                } else {
                    But_Auto_Tilt_20.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_Auto_Tilt", true).apply();
                }
                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("ANCS_SetOtherSetting", true);
                    startService(it_led);
                }
            }
        });
        if (Prefs.getBoolean("Setting_Band_is_Auto_Sleep", false)) {
            But_Auto_Sleep_20.setBackgroundResource(R.drawable.toggle_on);
            Layout_sleep_start_20.setVisibility(View.VISIBLE);
            Layout_sleep_end_20.setVisibility(View.VISIBLE);
        } else {
            But_Auto_Sleep_20.setBackgroundResource(R.drawable.toggle_off);
            Layout_sleep_start_20.setVisibility(View.GONE);
            Layout_sleep_end_20.setVisibility(View.GONE);
        }

        But_Auto_Sleep_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (Prefs.getBoolean("Setting_Band_is_Auto_Sleep", false)) {
                    But_Auto_Sleep_20.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_Auto_Sleep", false).apply();
                    But_Auto_Sleep_20.setFocusable(true);
                    But_Auto_Sleep_20.setFocusableInTouchMode(true);
                    But_Auto_Sleep_20.requestFocus();
                    Layout_sleep_start_20.setVisibility(View.GONE);
                    Layout_sleep_end_20.setVisibility(View.GONE);
                } else {
                    But_Auto_Sleep_20.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_Auto_Sleep", true).apply();
                    But_Auto_Sleep_20.setFocusable(true);
                    But_Auto_Sleep_20.setFocusableInTouchMode(true);
                    But_Auto_Sleep_20.requestFocus();
                    Layout_sleep_start_20.setVisibility(View.VISIBLE);
                    Layout_sleep_end_20.setVisibility(View.VISIBLE);
                }
                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("ANCS_SetSleep", true);
                    startService(it_led);
                }
            }
        });

        Calendar sleep_time = Calendar.getInstance();
        SimpleDateFormat formatter_sleep;
        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
            formatter_sleep = new SimpleDateFormat("HH:mm", Locale.US);
        } else {
            formatter_sleep = new SimpleDateFormat("hh:mm aa", Locale.US);
        }

        sleep_time.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Sleep_Hour", 23));
        sleep_time.set(Calendar.MINUTE, Prefs.getInt("User_Band_Sleep_Minute", 0));
        Text_sleep_start_20.setText(formatter_sleep.format(sleep_time.getTime()));
        sleep_time.set(Calendar.HOUR_OF_DAY, Prefs.getInt("User_Band_Wake_Hour", 7));
        sleep_time.set(Calendar.MINUTE, Prefs.getInt("User_Band_Wake_Minute", 0));
        Text_sleep_end_20.setText(formatter_sleep.format(sleep_time.getTime()));

        Text_sleep_start_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int hour = Prefs.getInt("User_Band_Sleep_Hour", 23);
                int minute = Prefs.getInt("User_Band_Sleep_Minute", 0);

                TimePickerDialog mTimePicker = new TimePickerDialog(Settings_Watch.this, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        Prefs.edit().putInt("User_Band_Sleep_Hour", selectedHour).apply();
                        Prefs.edit().putInt("User_Band_Sleep_Minute", selectedMinute).apply();

                        Calendar alarm_time = Calendar.getInstance();
                        alarm_time.set(Calendar.HOUR_OF_DAY, selectedHour);
                        alarm_time.set(Calendar.MINUTE, selectedMinute);
                        SimpleDateFormat formatter;
                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                            formatter = new SimpleDateFormat("HH:mm", Locale.US);
                            Text_sleep_start_20.setText(formatter.format(alarm_time.getTime()));
                        } else {
                            formatter = new SimpleDateFormat("hh:mm aa", Locale.US);
                            Text_sleep_start_20.setText(formatter.format(alarm_time.getTime()));
                        }

                        Text_sleep_start_20.setFocusable(true);
                        Text_sleep_start_20.setFocusableInTouchMode(true);
                        Text_sleep_start_20.requestFocus();

                        if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                            Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                            it_led.putExtra("ANCS_SetSleep", true);
                            startService(it_led);
                        }
                    }
                }, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
                mTimePicker.setTitle(getString(R.string.WB_sleep_title_Sleep_Time) + "   -   " + getString(R.string.Setting_Alarm_Set));
                mTimePicker.show();
            }
        });

        Text_sleep_end_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int hour = Prefs.getInt("User_Band_Wake_Hour", 7);
                int minute = Prefs.getInt("User_Band_Wake_Minute", 0);

                TimePickerDialog mTimePicker = new TimePickerDialog(Settings_Watch.this, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        Prefs.edit().putInt("User_Band_Wake_Hour", selectedHour).apply();
                        Prefs.edit().putInt("User_Band_Wake_Minute", selectedMinute).apply();

                        Calendar alarm_time = Calendar.getInstance();
                        alarm_time.set(Calendar.HOUR_OF_DAY, selectedHour);
                        alarm_time.set(Calendar.MINUTE, selectedMinute);
                        SimpleDateFormat formatter;
                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                            formatter = new SimpleDateFormat("HH:mm", Locale.US);
                            Text_sleep_end_20.setText(formatter.format(alarm_time.getTime()));
                        } else {
                            formatter = new SimpleDateFormat("hh:mm aa", Locale.US);
                            Text_sleep_end_20.setText(formatter.format(alarm_time.getTime()));
                        }

                        Text_sleep_end_20.setFocusable(true);
                        Text_sleep_end_20.setFocusableInTouchMode(true);
                        Text_sleep_end_20.requestFocus();

                        if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                            Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                            it_led.putExtra("ANCS_SetSleep", true);
                            startService(it_led);
                        }
                    }
                }, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
                mTimePicker.setTitle(getString(R.string.WB_sleep_title_Wake_Time) + "   -   " + getString(R.string.Setting_Alarm_Set));
                mTimePicker.show();
            }
        });

        if (Prefs.getBoolean("Setting_Watch_Delete_All_19016", true))
            But_Delete_Data_20.setBackgroundResource(R.drawable.toggle_on);
        else But_Delete_Data_20.setBackgroundResource(R.drawable.toggle_off);

        But_Delete_Data_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_Watch_Delete_All_19016", true)) {
                    But_Delete_Data_20.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Watch_Delete_All_19016", false).apply();
                } else {
                    But_Delete_Data_20.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Watch_Delete_All_19016", true).apply();
                }
            }
        });


        String Pulse_Zone[] = {getString(R.string.Setting_Watch_Pulse_Zone_Health), getString(R.string.Setting_Watch_Pulse_Zone_FatBurn), getString(R.string.Setting_Watch_Pulse_Zone_Aerobic), getString(R.string.Setting_Watch_Pulse_Zone_User)};
        Text_pulse_zone_20.setText(Pulse_Zone[Prefs.getInt("User_WB_HeartRate_Profile", 0)]);

        Text_pulse_zone_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String data[] = {getString(R.string.Setting_Watch_Pulse_Zone_Health), getString(R.string.Setting_Watch_Pulse_Zone_FatBurn), getString(R.string.Setting_Watch_Pulse_Zone_Aerobic), getString(R.string.Setting_Watch_Pulse_Zone_User)};

                aNumberPicker.setMaxValue(3);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Prefs.getInt("User_WB_HeartRate_Profile", 0));

                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                int pulse_zone_data = aNumberPicker.getValue();
                                Prefs.edit().putInt("User_WB_HeartRate_Profile", pulse_zone_data).apply();

                                String Pulse_Zone[] = {getString(R.string.Setting_Wristband_Setting_Profile_Health), getString(R.string.Setting_Wristband_Setting_Profile_FatBurn), getString(R.string.Setting_Wristband_Setting_Profile_Aerobic), getString(R.string.Setting_Watch_Pulse_Zone_User)};
                                Log.d("Settings_Watch", "4247 : Profile name = " + Pulse_Zone[Prefs.getInt("User_WB_HeartRate_Profile", 0)]);
                                Text_pulse_zone_20.setText(Pulse_Zone[Prefs.getInt("User_WB_HeartRate_Profile", 0)]);
                                Log.d("Settings_Watch", "4251 : pulse_zone number = " + Prefs.getInt("User_WB_HeartRate_Profile", 0));
                                Log.d("Settings_Watch", "4252 : Upper = " + Prefs.getInt("User_WB_HeartRate_Upper", 144));
                                Log.d("Settings_Watch", "4253 : Lower = " + Prefs.getInt("User_WB_HeartRate_Lower", 108));
                                int Maximun_HeartRate = Prefs.getInt("Setting_Maximun_HeartRate", 180) * 10;
                                if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0) {
                                    Prefs.edit().putInt("User_WB_HeartRate_Upper", ((int) (Maximun_HeartRate * 0.65)) / 10).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_Lower", ((int) (Maximun_HeartRate * 0.50)) / 10).apply();
                                } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 1) {
                                    Prefs.edit().putInt("User_WB_HeartRate_Upper", ((int) (Maximun_HeartRate * 0.75)) / 10).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_Lower", ((int) (Maximun_HeartRate * 0.55)) / 10).apply();
                                } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 2) {
                                    Prefs.edit().putInt("User_WB_HeartRate_Upper", ((int) (Maximun_HeartRate * 0.80)) / 10).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_Lower", ((int) (Maximun_HeartRate * 0.65)) / 10).apply();
                                } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3) {
                                    Prefs.edit().putInt("User_WB_HeartRate_Upper", Prefs.getInt("User_WB_HeartRate_MyZone_Upper", 144)).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_Lower", Prefs.getInt("User_WB_HeartRate_MyZone_Lower", 108)).apply();
                                }
                                Text_hr_up_20.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
                                Text_hr_low_20.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));

                                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                                    Intent it = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                    it.putExtra("ANCS_SetHRWorkout", true);
                                    startService(it);
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });


        int Maximun_HeartRate = Prefs.getInt("Setting_Maximun_HeartRate", 180) * 10;
        if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0) {
            Prefs.edit().putInt("User_WB_HeartRate_Upper", ((int) (Maximun_HeartRate * 0.65)) / 10).apply();
            Prefs.edit().putInt("User_WB_HeartRate_Lower", ((int) (Maximun_HeartRate * 0.50)) / 10).apply();
        } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 1) {
            Prefs.edit().putInt("User_WB_HeartRate_Upper", ((int) (Maximun_HeartRate * 0.75)) / 10).apply();
            Prefs.edit().putInt("User_WB_HeartRate_Lower", ((int) (Maximun_HeartRate * 0.55)) / 10).apply();
        } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 2) {
            Prefs.edit().putInt("User_WB_HeartRate_Upper", ((int) (Maximun_HeartRate * 0.80)) / 10).apply();
            Prefs.edit().putInt("User_WB_HeartRate_Lower", ((int) (Maximun_HeartRate * 0.65)) / 10).apply();
        } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3) {
            Prefs.edit().putInt("User_WB_HeartRate_Upper", Prefs.getInt("User_WB_HeartRate_MyZone_Upper", 144)).apply();
            Prefs.edit().putInt("User_WB_HeartRate_Lower", Prefs.getInt("User_WB_HeartRate_MyZone_Lower", 108)).apply();

        }

        Text_hr_up_20.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
        Text_hr_low_20.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));

        if (Prefs.getBoolean("Setting_Band_is_hr_alert_On", false)) {
            HR_Alert_but_20.setBackgroundResource(R.drawable.toggle_on);
            Layout_pulse_zone_20.setVisibility(View.VISIBLE);
            Layout_up_zone_20.setVisibility(View.VISIBLE);
            Layout_low_zone_20.setVisibility(View.VISIBLE);
        } else {
            HR_Alert_but_20.setBackgroundResource(R.drawable.toggle_off);
            Layout_pulse_zone_20.setVisibility(View.GONE);
            Layout_up_zone_20.setVisibility(View.GONE);
            Layout_low_zone_20.setVisibility(View.GONE);
        }

        HR_Alert_but_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_Band_is_hr_alert_On", false)) {
                    HR_Alert_but_20.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_hr_alert_On", false).apply();
                    Prefs.edit().putBoolean("Setting_Band_is_audible_On", false).apply();
                    Prefs.edit().putBoolean("Setting_Band_is_is_visual_On", false).apply();
                    Layout_pulse_zone_20.setVisibility(View.GONE);
                    Layout_up_zone_20.setVisibility(View.GONE);
                    Layout_low_zone_20.setVisibility(View.GONE);
                } else {
                    HR_Alert_but_20.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_hr_alert_On", true).apply();
                    Prefs.edit().putBoolean("Setting_Band_is_audible_On", true).apply();
                    Prefs.edit().putBoolean("Setting_Band_is_is_visual_On", true).apply();
                    Layout_pulse_zone_20.setVisibility(View.VISIBLE);
                    Layout_up_zone_20.setVisibility(View.VISIBLE);
                    Layout_low_zone_20.setVisibility(View.VISIBLE);

                }

                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it.putExtra("ANCS_SetHRWorkout", true);
                    startService(it);
                }
            }
        });

        Text_hr_up_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (Prefs.getInt("User_WB_HeartRate_Profile", 0) != 3) return; //myzone

                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String data[] = new String[186];
                for (int i = 0; i < data.length; i++) {
                    data[i] = "" + (i + 40);
                }

                aNumberPicker.setMaxValue(185);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Prefs.getInt("User_WB_HeartRate_Upper", 144) - 40);

                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));

                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                int heart_rate_data = aNumberPicker.getValue() + 40;
                                int Lower = Prefs.getInt("User_WB_HeartRate_Lower", 108);
                                if (heart_rate_data == 40) {
                                    Prefs.edit().putInt("User_WB_HeartRate_MyZone_Lower", 40).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_MyZone_Upper", 41).apply();
                                } else if (heart_rate_data > Lower) {
                                    Prefs.edit().putInt("User_WB_HeartRate_MyZone_Upper", heart_rate_data).apply();
                                } else {
                                    Prefs.edit().putInt("User_WB_HeartRate_MyZone_Lower", heart_rate_data - 1).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_MyZone_Upper", heart_rate_data).apply();
                                }
                                Prefs.edit().putInt("User_WB_HeartRate_Upper", Prefs.getInt("User_WB_HeartRate_MyZone_Upper", 144)).apply();
                                Prefs.edit().putInt("User_WB_HeartRate_Lower", Prefs.getInt("User_WB_HeartRate_MyZone_Lower", 108)).apply();
                                Text_hr_up_20.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
                                Text_hr_low_20.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));

                                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                                    Intent it = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                    it.putExtra("ANCS_SetHRWorkout", true);
                                    startService(it);
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });

        Text_hr_low_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (Prefs.getInt("User_WB_HeartRate_Profile", 0) != 3) return; //myzone

                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String data[] = new String[186];
                for (int i = 0; i < data.length; i++) {
                    data[i] = "" + (i + 40);
                }

                aNumberPicker.setMaxValue(185);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Prefs.getInt("User_WB_HeartRate_Lower", 108) - 40);

                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                int heart_rate_data = aNumberPicker.getValue() + 40;
                                int Upper = Prefs.getInt("User_WB_HeartRate_Upper", 144);
                                if (heart_rate_data == 225) {
                                    Prefs.edit().putInt("User_WB_HeartRate_MyZone_Lower", 224).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_MyZone_Upper", 225).apply();
                                } else if (heart_rate_data < Upper) {
                                    Prefs.edit().putInt("User_WB_HeartRate_MyZone_Lower", heart_rate_data).apply();
                                } else {
                                    Prefs.edit().putInt("User_WB_HeartRate_MyZone_Lower", heart_rate_data).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_MyZone_Upper", heart_rate_data + 1).apply();
                                }

                                Prefs.edit().putInt("User_WB_HeartRate_Upper", Prefs.getInt("User_WB_HeartRate_MyZone_Upper", 144)).apply();
                                Prefs.edit().putInt("User_WB_HeartRate_Lower", Prefs.getInt("User_WB_HeartRate_MyZone_Lower", 108)).apply();

                                Text_hr_up_20.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_MyZone_Upper", 144)));
                                Text_hr_low_20.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_MyZone_Lower", 108)));

                                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                                    Intent it = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                    it.putExtra("ANCS_SetHRWorkout", true);
                                    startService(it);
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });

        Prefs.edit().putBoolean("Setting_Band_is_is_visual_On", false).apply();

        if (Prefs.getBoolean("Setting_Band_is_hr_max_On", false))
            But_max_hr.setBackgroundResource(R.drawable.toggle_on);
        else But_max_hr.setBackgroundResource(R.drawable.toggle_off);

        But_max_hr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_Band_is_hr_max_On", false)) {
                    But_max_hr.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_hr_max_On", false).apply();
                } else {
                    But_max_hr.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_hr_max_On", true).apply();
                }
                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it.putExtra("ANCS_SetHRWorkout", true);
                    startService(it);
                }
            }
        });

        Text_max_hr_20.setText(String.valueOf(Prefs.getInt("Setting_Maximun_HeartRate", 180)));
        Text_max_hr_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String data[] = new String[186];
                for (int i = 0; i < data.length; i++) {
                    data[i] = "" + (i + 40);
                }

                aNumberPicker.setMaxValue(185);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Prefs.getInt("Setting_Maximun_HeartRate", 180) - 40);

                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setTitle(getString(R.string.Setting_Selection_HRM_Value));

                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                int Max_HR = aNumberPicker.getValue() + 40;
                                Prefs.edit().putInt("Setting_Maximun_HeartRate", Max_HR).apply();
                                Text_max_hr_20.setText(String.valueOf(Prefs.getInt("Setting_Maximun_HeartRate", 180)));
                                Prefs.edit().putBoolean("Setting_Band_is_hr_max_On", true).apply();
                                But_max_hr.setBackgroundResource(R.drawable.toggle_on);

                                int Maximun_HeartRate = Prefs.getInt("Setting_Maximun_HeartRate", 180) * 10;
                                if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 0) {
                                    Prefs.edit().putInt("User_WB_HeartRate_Upper", ((int) (Maximun_HeartRate * 0.65)) / 10).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_Lower", ((int) (Maximun_HeartRate * 0.50)) / 10).apply();
                                } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 1) {
                                    Prefs.edit().putInt("User_WB_HeartRate_Upper", ((int) (Maximun_HeartRate * 0.75)) / 10).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_Lower", ((int) (Maximun_HeartRate * 0.55)) / 10).apply();
                                } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 2) {
                                    Prefs.edit().putInt("User_WB_HeartRate_Upper", ((int) (Maximun_HeartRate * 0.80)) / 10).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_Lower", ((int) (Maximun_HeartRate * 0.65)) / 10).apply();
                                } else if (Prefs.getInt("User_WB_HeartRate_Profile", 0) == 3) {
                                    Prefs.edit().putInt("User_WB_HeartRate_Upper", Prefs.getInt("User_WB_HeartRate_MyZone_Upper", 144)).apply();
                                    Prefs.edit().putInt("User_WB_HeartRate_Lower", Prefs.getInt("User_WB_HeartRate_MyZone_Lower", 108)).apply();
                                }
                                Text_hr_up_20.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Upper", 144)));
                                Text_hr_low_20.setText(String.valueOf(Prefs.getInt("User_WB_HeartRate_Lower", 108)));

                                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                                    Intent it = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                    it.putExtra("ANCS_SetHRWorkout", true);
                                    startService(it);
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });

        if (Prefs.getBoolean("Setting_Band_is_logging_On", true)) {
            But_Logging_20.setBackgroundResource(R.drawable.toggle_on);
            Layout_Logging_20.setVisibility(View.VISIBLE);
        } else {
            But_Logging_20.setBackgroundResource(R.drawable.toggle_off);
            Layout_Logging_20.setVisibility(View.GONE);
        }

        But_Logging_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_Band_is_logging_On", true)) {
                    But_Logging_20.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_logging_On", false).apply();
                    Layout_Logging_20.setVisibility(View.GONE);
                } else {
                    But_Logging_20.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_logging_On", true).apply();
                    Layout_Logging_20.setVisibility(View.VISIBLE);
                }
                Log.d("SettingDebug", "Logging");
                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("ANCS_SetLogging", true);
                    startService(it_led);
                }
            }
        });

        if (Prefs.getBoolean("Setting_Band_is_time_span_On", true)) {
            But_TimeSpan_20.setBackgroundResource(R.drawable.toggle_on);
            Layout_Span_20.setVisibility(View.VISIBLE);
        } else {
            But_TimeSpan_20.setBackgroundResource(R.drawable.toggle_off);
            Layout_Span_20.setVisibility(View.GONE);
        }

        But_TimeSpan_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (Prefs.getBoolean("Setting_Band_is_time_span_On", true)) {
                    But_TimeSpan_20.setBackgroundResource(R.drawable.toggle_off);
                    Prefs.edit().putBoolean("Setting_Band_is_time_span_On", false).apply();
                    Layout_Span_20.setVisibility(View.GONE);
                } else {
                    But_TimeSpan_20.setBackgroundResource(R.drawable.toggle_on);
                    Prefs.edit().putBoolean("Setting_Band_is_time_span_On", true).apply();
                    Layout_Span_20.setVisibility(View.VISIBLE);
                }

                Log.d("SettingDebug", "Time span");
                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                    it_led.putExtra("ANCS_SetLogging", true);
                    startService(it_led);
                }
            }
        });

        String interval_value[] = {"5 " + getString(R.string.Unit_min), "10 " + getString(R.string.Unit_min), "15 " + getString(R.string.Unit_min), "30 " + getString(R.string.Unit_min), "60 " + getString(R.string.Unit_min)};
        Text_hr_interval_20.setText(interval_value[Prefs.getInt("User_GPS19016_HeartRate_Interval", 4)]);

        Text_hr_interval_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);
                String data[] = {"5 " + getString(R.string.Unit_min), "10 " + getString(R.string.Unit_min), "15 " + getString(R.string.Unit_min), "30 " + getString(R.string.Unit_min), "60 " + getString(R.string.Unit_min)};
                aNumberPicker.setMaxValue(4);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                aNumberPicker.setValue(Prefs.getInt("User_GPS19016_HeartRate_Interval", 4));

                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                int interval_data = aNumberPicker.getValue();
                                Prefs.edit().putInt("User_GPS19016_HeartRate_Interval", interval_data).apply();

                                String interval_value[] = {"5 " + getString(R.string.Unit_min), "10 " + getString(R.string.Unit_min), "15 " + getString(R.string.Unit_min), "30 " + getString(R.string.Unit_min), "60 " + getString(R.string.Unit_min)};
                                Text_hr_interval_20.setText(interval_value[interval_data]);

                                if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                                    Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                    it_led.putExtra("ANCS_SetLogging", true);
                                    startService(it_led);
                                }

                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });

        int start_hour = Prefs.getInt("User_Band_Span_Start_Hour", 8);
        int start_minute = Prefs.getInt("User_Band_Span_Start_Minute", 0);
        Calendar start_time = Calendar.getInstance();
        SimpleDateFormat formatter_start_span;
        start_time.set(Calendar.HOUR_OF_DAY, start_hour);
        start_time.set(Calendar.MINUTE, start_minute);
        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
            formatter_start_span = new SimpleDateFormat("HH:mm", Locale.US);
            Text_span_start_20.setText(formatter_start_span.format(start_time.getTime()));
        } else {
            formatter_start_span = new SimpleDateFormat("hh:mm aa", Locale.US);
            Text_span_start_20.setText(formatter_start_span.format(start_time.getTime()));
        }

        int end_hour = Prefs.getInt("User_Band_Span_End_Hour", 19);
        int end_minute = Prefs.getInt("User_Band_Span_End_Minute", 0);
        Calendar end_time = Calendar.getInstance();
        end_time.set(Calendar.HOUR_OF_DAY, end_hour);
        end_time.set(Calendar.MINUTE, end_minute);
        SimpleDateFormat formatter_end_span;
        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
            formatter_end_span = new SimpleDateFormat("HH:mm", Locale.US);
            Text_span_end_20.setText(formatter_end_span.format(end_time.getTime()));
        } else {
            formatter_end_span = new SimpleDateFormat("hh:mm aa", Locale.US);
            Text_span_end_20.setText(formatter_end_span.format(end_time.getTime()));
        }

        Text_span_start_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int hour = Prefs.getInt("User_Band_Span_Start_Hour", 8);
                int minute = Prefs.getInt("User_Band_Span_Start_Minute", 0);
                
                TimePickerDialog mTimePicker = new TimePickerDialog(Settings_Watch.this, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        
                        Prefs.edit().putInt("User_Band_Span_Start_Hour", selectedHour).apply();
                        Prefs.edit().putInt("User_Band_Span_Start_Minute", selectedMinute).apply();
                        
                        Calendar alarm_time = Calendar.getInstance();
                        alarm_time.set(Calendar.HOUR_OF_DAY, selectedHour);
                        alarm_time.set(Calendar.MINUTE, selectedMinute);
                        SimpleDateFormat formatter;
                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                            formatter = new SimpleDateFormat("HH:mm", Locale.US);
                            Text_span_start_20.setText(formatter.format(alarm_time.getTime()));
                        } else {
                            formatter = new SimpleDateFormat("hh:mm aa", Locale.US);
                            Text_span_start_20.setText(formatter.format(alarm_time.getTime()));
                        }

                        if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                            Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                            it_led.putExtra("ANCS_SetLogging", true);
                            startService(it_led);
                        }
                    }
                }, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
                mTimePicker.setTitle(getString(R.string.Setting_Selection_Span_Start_Time));
                mTimePicker.show();
            }
        });

        Text_span_end_20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int hour = Prefs.getInt("User_Band_Span_End_Hour", 19);
                int minute = Prefs.getInt("User_Band_Span_End_Minute", 0);
                
                TimePickerDialog mTimePicker = new TimePickerDialog(Settings_Watch.this, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        
                        Prefs.edit().putInt("User_Band_Span_End_Hour", selectedHour).apply();
                        Prefs.edit().putInt("User_Band_Span_End_Minute", selectedMinute).apply();
                        
                        Calendar alarm_time = Calendar.getInstance();
                        alarm_time.set(Calendar.HOUR_OF_DAY, selectedHour);
                        alarm_time.set(Calendar.MINUTE, selectedMinute);
                        SimpleDateFormat formatter;
                        if (Prefs.getBoolean("Setting_User_24_Hour", true)) {
                            formatter = new SimpleDateFormat("HH:mm", Locale.US);
                            Text_span_end_20.setText(formatter.format(alarm_time.getTime()));
                        } else {
                            formatter = new SimpleDateFormat("hh:mm aa", Locale.US);
                            Text_span_end_20.setText(formatter.format(alarm_time.getTime()));
                        }

                        if (Prefs.getBoolean("GPS20_ConnectionStatus", false)) {
                            Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                            it_led.putExtra("ANCS_SetLogging", true);
                            startService(it_led);
                        }
                    }
                }, hour, minute, Prefs.getBoolean("Setting_User_24_Hour", true));
                mTimePicker.setTitle(getString(R.string.Setting_Selection_Span_End_Time));
                mTimePicker.show();
            }
        });

        //Workout_display 
        WorkoutDisplay.put(0,getString(R.string.Setting_Row_Display_Clock));
        WorkoutDisplay.put(1,getString(R.string.Setting_Row_Display_Pulse));
        WorkoutDisplay.put(2,getString(R.string.Setting_Row_Display_Distance));
        WorkoutDisplay.put(3,getString(R.string.Setting_Row_Display_Steps));
        WorkoutDisplay.put(4,getString(R.string.Setting_Row_Display_Calories));
        WorkoutDisplay.put(5,getString(R.string.Setting_Row_Display_Altitude));
        WorkoutDisplay.put(6,getString(R.string.Setting_Row_Display_Speed));
        WorkoutDisplay.put(7,getString(R.string.Setting_Row_Display_Pace));
        WorkoutDisplay.put(8,getString(R.string.Setting_Row_Display_Lap_number));
        WorkoutDisplay.put(9,getString(R.string.Setting_Row_Display_Lap_time));
        WorkoutDisplay.put(10,getString(R.string.Setting_Row_Display_Duration));
        WorkoutDisplay.put(11,getString(R.string.Setting_Row_Display_Temperaure));
        WorkoutDisplay.put(12,getString(R.string.Setting_Row_Display_Compass));



        // row1
        Text_View1_Data1_20.setText(WorkoutDisplay.get(Prefs.getInt("Row_1_Workout_Display", 1))) ;
        Text_View1_Data1_20.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);

                final String data[] = {getString(R.string.Setting_Row_Display_Altitude),
                                        getString(R.string.Setting_Row_Display_Calories),
                                        getString(R.string.Setting_Row_Display_Clock),
                                        getString(R.string.Setting_Row_Display_Distance),
                                        getString(R.string.Setting_Row_Display_Duration),
                                        getString(R.string.Setting_Row_Display_Lap_number),
                                        getString(R.string.Setting_Row_Display_Lap_time),
                                        getString(R.string.Setting_Row_Display_Pace),
                                        getString(R.string.Setting_Row_Display_Pulse),
                                        getString(R.string.Setting_Row_Display_Speed),
                                        getString(R.string.Setting_Row_Display_Steps)
                };

                aNumberPicker.setMaxValue(data.length-1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                int current_value = 0;
                for (int Itemcount = 0; Itemcount<data.length; Itemcount++) {
                    if (data[Itemcount] == Text_View1_Data1_20.getText()) {
                        current_value = Itemcount;
                    }
                }

                aNumberPicker.setValue(current_value);


                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)

                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                int pulse_zone_data = aNumberPicker.getValue();

                                int select_id=0;
                                String WorkoutDisplayData[] =  {getString(R.string.Setting_Row_Display_Altitude),
                                        getString(R.string.Setting_Row_Display_Calories),
                                        getString(R.string.Setting_Row_Display_Clock),
                                        getString(R.string.Setting_Row_Display_Distance),
                                        getString(R.string.Setting_Row_Display_Duration),
                                        getString(R.string.Setting_Row_Display_Lap_number),
                                        getString(R.string.Setting_Row_Display_Lap_time),
                                        getString(R.string.Setting_Row_Display_Pace),
                                        getString(R.string.Setting_Row_Display_Pulse),
                                        getString(R.string.Setting_Row_Display_Speed),
                                        getString(R.string.Setting_Row_Display_Steps)};

                                for(int Itemcount = 0; Itemcount < WorkoutDisplay.size(); Itemcount++){
                                    if (WorkoutDisplay.get(Itemcount) == WorkoutDisplayData[pulse_zone_data]) {
                                        select_id = Itemcount;
                                    }
                                }

                                Prefs.edit().putInt("Row_1_Workout_Display", select_id).apply();
                                Text_View1_Data1_20.setText(WorkoutDisplayData[pulse_zone_data]);

                                Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                it_led.putExtra("ANCS_RowWorkout", true);
                                startService(it_led);

                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });
        // row 1 col2
        Text_View1_Data2_20.setText(WorkoutDisplay.get(Prefs.getInt("Row_2_Workout_Display", 2))) ;
        Text_View1_Data2_20.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);

                final String data[] = {getString(R.string.Setting_Row_Display_Altitude),
                        getString(R.string.Setting_Row_Display_Calories),
                        getString(R.string.Setting_Row_Display_Clock),
                        getString(R.string.Setting_Row_Display_Distance),
                        getString(R.string.Setting_Row_Display_Duration),
                        getString(R.string.Setting_Row_Display_Lap_number),
                        getString(R.string.Setting_Row_Display_Lap_time),
                        getString(R.string.Setting_Row_Display_Pace),
                        getString(R.string.Setting_Row_Display_Pulse),
                        getString(R.string.Setting_Row_Display_Speed),
                        getString(R.string.Setting_Row_Display_Steps)
                };

                aNumberPicker.setMaxValue(data.length - 1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                int current_value = 0;
                for (int Itemcount = 0; Itemcount<data.length; Itemcount++)
                {
                    if(data[Itemcount] == Text_View1_Data2_20.getText())
                    {
                        current_value = Itemcount;
                    }
                }

                aNumberPicker.setValue(current_value);


                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                int pulse_zone_data = aNumberPicker.getValue();

                                int select_id=0;
                                String WorkoutDisplayData[] = {getString(R.string.Setting_Row_Display_Altitude),
                                        getString(R.string.Setting_Row_Display_Calories),
                                        getString(R.string.Setting_Row_Display_Clock),
                                        getString(R.string.Setting_Row_Display_Distance),
                                        getString(R.string.Setting_Row_Display_Duration),
                                        getString(R.string.Setting_Row_Display_Lap_number),
                                        getString(R.string.Setting_Row_Display_Lap_time),
                                        getString(R.string.Setting_Row_Display_Pace),
                                        getString(R.string.Setting_Row_Display_Pulse),
                                        getString(R.string.Setting_Row_Display_Speed),
                                        getString(R.string.Setting_Row_Display_Steps)};

                                for (int Itemcount = 0; Itemcount < WorkoutDisplay.size(); Itemcount++) {
                                    if (WorkoutDisplay.get(Itemcount) == WorkoutDisplayData[pulse_zone_data]) {
                                        select_id = Itemcount;
                                    }
                                }
                                Prefs.edit().putInt("Row_2_Workout_Display", select_id).apply();
                                Text_View1_Data2_20.setText(WorkoutDisplayData[pulse_zone_data]);

                                Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                it_led.putExtra("ANCS_RowWorkout", true);
                                startService(it_led);

                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });
        // row 1 col3
        Text_View1_Data3_20.setText(WorkoutDisplay.get(Prefs.getInt("Row_3_Workout_Display", 7))) ;
        Text_View1_Data3_20.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);

                final String data[] = {getString(R.string.Setting_Row_Display_Altitude),
                        getString(R.string.Setting_Row_Display_Calories),
                        getString(R.string.Setting_Row_Display_Clock),
                        getString(R.string.Setting_Row_Display_Distance),
                        getString(R.string.Setting_Row_Display_Duration),
                        getString(R.string.Setting_Row_Display_Lap_number),
                        getString(R.string.Setting_Row_Display_Lap_time),
                        getString(R.string.Setting_Row_Display_Pace),
                        getString(R.string.Setting_Row_Display_Pulse),
                        getString(R.string.Setting_Row_Display_Speed),
                        getString(R.string.Setting_Row_Display_Steps)
                };

                aNumberPicker.setMaxValue(data.length - 1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                int current_value = 0;
                for (int Itemcount = 0; Itemcount<data.length; Itemcount++)
                {
                    if(data[Itemcount] == Text_View1_Data3_20.getText())
                    {
                        current_value = Itemcount;
                    }
                }

                aNumberPicker.setValue(current_value);


                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                int pulse_zone_data = aNumberPicker.getValue();
                                int select_id = 0;
                                String WorkoutDisplayData[] = {getString(R.string.Setting_Row_Display_Altitude),
                                        getString(R.string.Setting_Row_Display_Calories),
                                        getString(R.string.Setting_Row_Display_Clock),
                                        getString(R.string.Setting_Row_Display_Distance),
                                        getString(R.string.Setting_Row_Display_Duration),
                                        getString(R.string.Setting_Row_Display_Lap_number),
                                        getString(R.string.Setting_Row_Display_Lap_time),
                                        getString(R.string.Setting_Row_Display_Pace),
                                        getString(R.string.Setting_Row_Display_Pulse),
                                        getString(R.string.Setting_Row_Display_Speed),
                                        getString(R.string.Setting_Row_Display_Steps)};

                                for (int Itemcount = 0; Itemcount < WorkoutDisplay.size(); Itemcount++) {
                                    if (WorkoutDisplay.get(Itemcount) == WorkoutDisplayData[pulse_zone_data]) {
                                        select_id = Itemcount;
                                    }
                                }
                                Prefs.edit().putInt("Row_3_Workout_Display", select_id).apply();
                                Text_View1_Data3_20.setText(WorkoutDisplayData[pulse_zone_data]);

                                Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                it_led.putExtra("ANCS_RowWorkout", true);
                                startService(it_led);


                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });

        // row 2 col 1
        Text_View2_Data1_20.setText(WorkoutDisplay.get(Prefs.getInt("Row_4_Workout_Display", 5))) ;
        Text_View2_Data1_20.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);

                final String data[] = {getString(R.string.Setting_Row_Display_Altitude),
                        getString(R.string.Setting_Row_Display_Calories),
                        getString(R.string.Setting_Row_Display_Clock),
                        getString(R.string.Setting_Row_Display_Distance),
                        getString(R.string.Setting_Row_Display_Duration),
                        getString(R.string.Setting_Row_Display_Lap_number),
                        getString(R.string.Setting_Row_Display_Lap_time),
                        getString(R.string.Setting_Row_Display_Pace),
                        getString(R.string.Setting_Row_Display_Pulse),
                        getString(R.string.Setting_Row_Display_Speed),
                        getString(R.string.Setting_Row_Display_Steps)
                };

                aNumberPicker.setMaxValue(data.length-1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                int current_value = 0;
                for (int Itemcount = 0; Itemcount<data.length; Itemcount++)
                {
                    if(data[Itemcount] == Text_View2_Data1_20.getText())
                    {
                        current_value = Itemcount;
                    }
                }

                aNumberPicker.setValue(current_value);


                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)

                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                int pulse_zone_data = aNumberPicker.getValue();

                                int select_id = 0;

                                String WorkoutDisplayData[] = {getString(R.string.Setting_Row_Display_Altitude),
                                        getString(R.string.Setting_Row_Display_Calories),
                                        getString(R.string.Setting_Row_Display_Clock),
                                        getString(R.string.Setting_Row_Display_Distance),
                                        getString(R.string.Setting_Row_Display_Duration),
                                        getString(R.string.Setting_Row_Display_Lap_number),
                                        getString(R.string.Setting_Row_Display_Lap_time),
                                        getString(R.string.Setting_Row_Display_Pace),
                                        getString(R.string.Setting_Row_Display_Pulse),
                                        getString(R.string.Setting_Row_Display_Speed),
                                        getString(R.string.Setting_Row_Display_Steps)
                                };

                                for(int Itemcount = 0; Itemcount < WorkoutDisplay.size(); Itemcount++){
                                    if (WorkoutDisplay.get(Itemcount) == WorkoutDisplayData[pulse_zone_data]) {
                                        select_id = Itemcount;
                                    }
                                }

                                Prefs.edit().putInt("Row_4_Workout_Display", select_id).apply();
                                Text_View2_Data1_20.setText(WorkoutDisplayData[pulse_zone_data]);

                                Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                it_led.putExtra("ANCS_RowWorkout", true);
                                startService(it_led);




                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });
        // row 2 col2
        Text_View2_Data2_20.setText(WorkoutDisplay.get(Prefs.getInt("Row_5_Workout_Display", 10))) ;
        Text_View2_Data2_20.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);

                final String data[] = {getString(R.string.Setting_Row_Display_Altitude),
                        getString(R.string.Setting_Row_Display_Calories),
                        getString(R.string.Setting_Row_Display_Clock),
                        getString(R.string.Setting_Row_Display_Distance),
                        getString(R.string.Setting_Row_Display_Duration),
                        getString(R.string.Setting_Row_Display_Lap_number),
                        getString(R.string.Setting_Row_Display_Lap_time),
                        getString(R.string.Setting_Row_Display_Pace),
                        getString(R.string.Setting_Row_Display_Pulse),
                        getString(R.string.Setting_Row_Display_Speed),
                        getString(R.string.Setting_Row_Display_Steps)
                };

                aNumberPicker.setMaxValue(data.length-1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                int current_value = 0;
                for (int Itemcount = 0; Itemcount<data.length; Itemcount++)
                {
                    if(data[Itemcount] == Text_View2_Data2_20.getText())
                    {
                        current_value = Itemcount;
                    }
                }

                aNumberPicker.setValue(current_value);


                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)

                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                int pulse_zone_data = aNumberPicker.getValue();
                                int select_id=0;

                                String WorkoutDisplayData[] = {getString(R.string.Setting_Row_Display_Altitude),
                                        getString(R.string.Setting_Row_Display_Calories),
                                        getString(R.string.Setting_Row_Display_Clock),
                                        getString(R.string.Setting_Row_Display_Distance),
                                        getString(R.string.Setting_Row_Display_Duration),
                                        getString(R.string.Setting_Row_Display_Lap_number),
                                        getString(R.string.Setting_Row_Display_Lap_time),
                                        getString(R.string.Setting_Row_Display_Pace),
                                        getString(R.string.Setting_Row_Display_Pulse),
                                        getString(R.string.Setting_Row_Display_Speed),
                                        getString(R.string.Setting_Row_Display_Steps)
                                };

                                for(int Itemcount = 0; Itemcount < WorkoutDisplay.size(); Itemcount++){
                                    if (WorkoutDisplay.get(Itemcount) == WorkoutDisplayData[pulse_zone_data]) {
                                        select_id = Itemcount;
                                    }
                                }

                                Prefs.edit().putInt("Row_5_Workout_Display", select_id).apply();
                                Text_View2_Data2_20.setText(WorkoutDisplayData[pulse_zone_data]);

                                Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                it_led.putExtra("ANCS_RowWorkout", true);
                                startService(it_led);



                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });
        // row 2 col3
        Text_View2_Data3_20.setText(WorkoutDisplay.get(Prefs.getInt("Row_6_Workout_Display", 6))) ;
        Text_View2_Data3_20.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);

                final String data[] = {getString(R.string.Setting_Row_Display_Altitude),
                        getString(R.string.Setting_Row_Display_Calories),
                        getString(R.string.Setting_Row_Display_Clock),
                        getString(R.string.Setting_Row_Display_Distance),
                        getString(R.string.Setting_Row_Display_Duration),
                        getString(R.string.Setting_Row_Display_Lap_number),
                        getString(R.string.Setting_Row_Display_Lap_time),
                        getString(R.string.Setting_Row_Display_Pace),
                        getString(R.string.Setting_Row_Display_Pulse),
                        getString(R.string.Setting_Row_Display_Speed),
                        getString(R.string.Setting_Row_Display_Steps)
                };

                aNumberPicker.setMaxValue(data.length-1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                int current_value = 0;
                for (int Itemcount = 0; Itemcount<data.length; Itemcount++)
                {
                    if(data[Itemcount] == Text_View2_Data3_20.getText())
                    {
                        current_value = Itemcount;
                    }
                }

                aNumberPicker.setValue(current_value);


                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)

                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                int pulse_zone_data = aNumberPicker.getValue();
                                int select_id=0;
                                String WorkoutDisplayData[] = {getString(R.string.Setting_Row_Display_Altitude),
                                        getString(R.string.Setting_Row_Display_Calories),
                                        getString(R.string.Setting_Row_Display_Clock),
                                        getString(R.string.Setting_Row_Display_Distance),
                                        getString(R.string.Setting_Row_Display_Duration),
                                        getString(R.string.Setting_Row_Display_Lap_number),
                                        getString(R.string.Setting_Row_Display_Lap_time),
                                        getString(R.string.Setting_Row_Display_Pace),
                                        getString(R.string.Setting_Row_Display_Pulse),
                                        getString(R.string.Setting_Row_Display_Speed),
                                        getString(R.string.Setting_Row_Display_Steps)
                                };

                                for(int Itemcount = 0; Itemcount < WorkoutDisplay.size(); Itemcount++){
                                    if (WorkoutDisplay.get(Itemcount) == WorkoutDisplayData[pulse_zone_data]) {
                                        select_id = Itemcount;
                                    }
                                }

                                Prefs.edit().putInt("Row_6_Workout_Display", select_id).apply();
                                Text_View2_Data3_20.setText(WorkoutDisplayData[pulse_zone_data]);

                                Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                it_led.putExtra("ANCS_RowWorkout", true);
                                startService(it_led);



                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });

        // row 3 col 1
        Text_View3_Data1_20.setText(WorkoutDisplay.get(Prefs.getInt("Row_7_Workout_Display", 8))) ;
        Text_View3_Data1_20.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);

                final String data[] = {getString(R.string.Setting_Row_Display_Altitude),
                        getString(R.string.Setting_Row_Display_Calories),
                        getString(R.string.Setting_Row_Display_Clock),
                        getString(R.string.Setting_Row_Display_Distance),
                        getString(R.string.Setting_Row_Display_Duration),
                        getString(R.string.Setting_Row_Display_Lap_number),
                        getString(R.string.Setting_Row_Display_Lap_time),
                        getString(R.string.Setting_Row_Display_Pace),
                        getString(R.string.Setting_Row_Display_Pulse),
                        getString(R.string.Setting_Row_Display_Speed),
                        getString(R.string.Setting_Row_Display_Steps)
                };

                aNumberPicker.setMaxValue(data.length-1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                int current_value = 0;
                for (int Itemcount = 0; Itemcount<data.length; Itemcount++)
                {
                    if(data[Itemcount] == Text_View3_Data1_20.getText())
                    {
                        current_value = Itemcount;
                    }
                }

                aNumberPicker.setValue(current_value);


                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)

                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                int pulse_zone_data = aNumberPicker.getValue();
                                int select_id=0;
                                String WorkoutDisplayData[] = {getString(R.string.Setting_Row_Display_Altitude),
                                        getString(R.string.Setting_Row_Display_Calories),
                                        getString(R.string.Setting_Row_Display_Clock),
                                        getString(R.string.Setting_Row_Display_Distance),
                                        getString(R.string.Setting_Row_Display_Duration),
                                        getString(R.string.Setting_Row_Display_Lap_number),
                                        getString(R.string.Setting_Row_Display_Lap_time),
                                        getString(R.string.Setting_Row_Display_Pace),
                                        getString(R.string.Setting_Row_Display_Pulse),
                                        getString(R.string.Setting_Row_Display_Speed),
                                        getString(R.string.Setting_Row_Display_Steps)
                                };

                                for(int Itemcount = 0; Itemcount < WorkoutDisplay.size(); Itemcount++){
                                    if (WorkoutDisplay.get(Itemcount) == WorkoutDisplayData[pulse_zone_data]) {
                                        select_id = Itemcount;
                                    }
                                }

                                Prefs.edit().putInt("Row_7_Workout_Display", select_id).apply();
                                Text_View3_Data1_20.setText(WorkoutDisplayData[pulse_zone_data]);

                                Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                it_led.putExtra("ANCS_RowWorkout", true);
                                startService(it_led);
                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });
        // row 3 col 2
        Text_View3_Data2_20.setText(WorkoutDisplay.get(Prefs.getInt("Row_8_Workout_Display", 0))) ;
        Text_View3_Data2_20.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);

                final String data[] = {getString(R.string.Setting_Row_Display_Altitude),
                        getString(R.string.Setting_Row_Display_Calories),
                        getString(R.string.Setting_Row_Display_Clock),
                        getString(R.string.Setting_Row_Display_Distance),
                        getString(R.string.Setting_Row_Display_Duration),
                        getString(R.string.Setting_Row_Display_Lap_number),
                        getString(R.string.Setting_Row_Display_Lap_time),
                        getString(R.string.Setting_Row_Display_Pace),
                        getString(R.string.Setting_Row_Display_Pulse),
                        getString(R.string.Setting_Row_Display_Speed),
                        getString(R.string.Setting_Row_Display_Steps)
                };

                aNumberPicker.setMaxValue(data.length-1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                int current_value = 0;
                for (int Itemcount = 0; Itemcount<data.length; Itemcount++)
                {
                    if(data[Itemcount] == Text_View3_Data2_20.getText())
                    {
                        current_value = Itemcount;
                    }
                }

                aNumberPicker.setValue(current_value);


                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)

                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                int pulse_zone_data = aNumberPicker.getValue();
                                int select_id=0;
                                String WorkoutDisplayData[] = {getString(R.string.Setting_Row_Display_Altitude),
                                        getString(R.string.Setting_Row_Display_Calories),
                                        getString(R.string.Setting_Row_Display_Clock),
                                        getString(R.string.Setting_Row_Display_Distance),
                                        getString(R.string.Setting_Row_Display_Duration),
                                        getString(R.string.Setting_Row_Display_Lap_number),
                                        getString(R.string.Setting_Row_Display_Lap_time),
                                        getString(R.string.Setting_Row_Display_Pace),
                                        getString(R.string.Setting_Row_Display_Pulse),
                                        getString(R.string.Setting_Row_Display_Speed),
                                        getString(R.string.Setting_Row_Display_Steps)
                                };

                                for(int Itemcount = 0; Itemcount < WorkoutDisplay.size(); Itemcount++){
                                    if (WorkoutDisplay.get(Itemcount) == WorkoutDisplayData[pulse_zone_data]) {
                                        select_id = Itemcount;
                                    }
                                }

                                Prefs.edit().putInt("Row_8_Workout_Display", select_id).apply();
                                Text_View3_Data2_20.setText(WorkoutDisplayData[pulse_zone_data]);

                                Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                it_led.putExtra("ANCS_RowWorkout", true);
                                startService(it_led);



                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });
        // row 3 col 3
        Text_View3_Data3_20.setText(WorkoutDisplay.get(Prefs.getInt("Row_9_Workout_Display", 9))) ;
        Text_View3_Data3_20.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                RelativeLayout ll = new RelativeLayout(Settings_Watch.this);
                final NumberPicker aNumberPicker = new NumberPicker(Settings_Watch.this);

                final String data[] = {getString(R.string.Setting_Row_Display_Altitude),
                        getString(R.string.Setting_Row_Display_Calories),
                        getString(R.string.Setting_Row_Display_Clock),
                        getString(R.string.Setting_Row_Display_Distance),
                        getString(R.string.Setting_Row_Display_Duration),
                        getString(R.string.Setting_Row_Display_Lap_number),
                        getString(R.string.Setting_Row_Display_Lap_time),
                        getString(R.string.Setting_Row_Display_Pace),
                        getString(R.string.Setting_Row_Display_Pulse),
                        getString(R.string.Setting_Row_Display_Speed),
                        getString(R.string.Setting_Row_Display_Steps)
                };

                aNumberPicker.setMaxValue(data.length-1);
                aNumberPicker.setMinValue(0);
                aNumberPicker.setWrapSelectorWheel(false);
                aNumberPicker.setDisplayedValues(data);
                aNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

                int current_value = 0;
                for (int Itemcount = 0; Itemcount<data.length; Itemcount++)
                {
                    if(data[Itemcount] == Text_View3_Data3_20.getText())
                    {
                        current_value = Itemcount;
                    }
                }

                aNumberPicker.setValue(current_value);

                RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams linLayoutParam = new RelativeLayout.LayoutParams(50, 50);
                ll.setLayoutParams(linLayoutParam);
                ll.addView(aNumberPicker, numPickerParams);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Settings_Watch.this);
                alertDialogBuilder.setView(ll);
                alertDialogBuilder.setCancelable(false)

                        .setPositiveButton(getString(R.string.Common_Action_Select), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                int pulse_zone_data = aNumberPicker.getValue();
                                int select_id=0;

                                String WorkoutDisplayData[] = {getString(R.string.Setting_Row_Display_Altitude),
                                        getString(R.string.Setting_Row_Display_Calories),
                                        getString(R.string.Setting_Row_Display_Clock),
                                        getString(R.string.Setting_Row_Display_Distance),
                                        getString(R.string.Setting_Row_Display_Duration),
                                        getString(R.string.Setting_Row_Display_Lap_number),
                                        getString(R.string.Setting_Row_Display_Lap_time),
                                        getString(R.string.Setting_Row_Display_Pace),
                                        getString(R.string.Setting_Row_Display_Pulse),
                                        getString(R.string.Setting_Row_Display_Speed),
                                        getString(R.string.Setting_Row_Display_Steps)
                                };

                                for (int Itemcount = 0; Itemcount < WorkoutDisplay.size(); Itemcount++) {
                                    if (WorkoutDisplay.get(Itemcount) == WorkoutDisplayData[pulse_zone_data]) {
                                        select_id = Itemcount;
                                    }
                                }
                                Prefs.edit().putInt("Row_9_Workout_Display", select_id).apply();
                                Text_View3_Data3_20.setText(WorkoutDisplayData[pulse_zone_data]);

                                Intent it_led = new Intent(Settings_Watch.this, GPS_ANCS_SDK.class);
                                it_led.putExtra("ANCS_RowWorkout", true);
                                startService(it_led);


                            }
                        })
                        .setNegativeButton(getString(R.string.Common_Action_Cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        });
                alertDialogBuilder.create().show();
            }
        });


    }
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }


    private void check_firware_19016() {

        int Current_FW = Integer.valueOf(Prefs.getString("Setting_GPS20_Device_Version", "---").substring(0, 1) + Prefs.getString("Setting_GPS20_Device_Version", "---").substring(2, 4));
        gps19016_FtpFirmware check = new gps19016_FtpFirmware();
        int firmware_check = gps19016_FtpFirmware.checkFirmwareVersion(Current_FW);
        if (Prefs.getBoolean("DEBUG_Firmware_Update", false))
            firmware_check = 4;

        if (!FwCheckOnPair2_19016 || firmware_check == 4) {
            String version = check.getVersion();
            Prefs.edit().putString("Setting_GPS20_Device_Version_Temp", version).apply();
            ShowProcess_19016 = true;

            Message msg = new Message();
            msg.what = 99;
            Bundle bundle = new Bundle();
            bundle.putInt("Result", firmware_check);
            bundle.putString("Version", version);
            msg.setData(bundle);
            MsgBoxHandler.sendMessage(msg);
        }

        FwCheckOnPair2_19016 = false;
    }

}
