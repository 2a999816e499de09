/*
 * Builds the wristband settings screen: it loads the stored band and user settings, fills the
 * views with them, and wires a few rows to actions. InitComp is the one place where the views and
 * preference flags are bound. It reads nearly everything from the app preferences, mirrors one
 * debug flag into the "WristBand_SDK" store, and turns each stored value into a toggle drawable, a
 * visible or hidden row, or formatted text with units. The class also registers as an async-result
 * receiver and as a listener for the tracker selection and instruction dialogs, so those callbacks
 * come back to this same activity.
 */
package com.gardenia.aldi_project.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.core.MainActivity;
import com.gardenia.aldi_project.ulity.cs_button;

/**
 * Screen state lives in the fields below. Each boolean mirrors a preference key and is read once
 * in InitComp, so a change made elsewhere is not seen until InitComp runs again.
 */
public class Settings_Wristband extends AppCompatActivity implements AsyncTaskResult<String>, ActivityTrackerSelectionDialog.ActivityTrackerSelectionListener, ActivityTrackerInstructionDialog.ActivityTrackerInstructionListener {

    private Context mContext;
    /**
     * Prefs is the app's private preference file, named by a string resource; Prefs_SDK is the
     * separate "WristBand_SDK" file, used here only for the Debug_HR_Clear flag.
     */
    private SharedPreferences Prefs, Prefs_SDK;
    private Aldi_application Aldi_app;
    private TextView PairStatus, DeviceID, Alarm_1_value, Alarm_2_value, Alarm_3_value, Wear_On_Left, Wear_On_Right,
            Last_Time, Last_Mode, Walk_Stride, Run_Stride, Sleep_Start, Sleep_End, Version, Update, Goal_Type;
    private cs_button Alarm_1_but, Alarm_2_but, Alarm_3_but, Beep_mode_but,
            Auto_Stride_but, Auto_Tilt_but, Auto_Sleep_but, GoalAlarm_sel, GoalDisplay_sel;
    private ImageView AlertInfo, StrideInfo, TitltInfo, AutomaticInfo, ScreenInfo, LoggingInfo, DistanceInfo,
            StepInfo, CaloriesInfo, WearInfo, SleepInfo;
    private EditText Step_Goal, Distance_Goal, Calories_Goal;
    /**
     * Daily_Distance is kept in meters, whatever unit the screen shows; Daily_Type picks which
     * goal Goal_Type names (0 step, 1 distance, 2 calories).
     */
    private int Daily_Step, Daily_Distance, Daily_Calories, Daily_Type;
    private RelativeLayout Display_Layout,Walk_Layout,Run_Layout,SleepStart_Layout,SleepEnd_Layout,GoalAlarm_Layout,GoalDisplay_Layout,GoalDisplay_Select_Layout,
            LeftRight_Layout,LastSeem_Layout, layoutWeather, layoutCamera, layoutSedentary;
    /**
     * Turns stored centimetre strides into inches for imperial display; the product is truncated
     * to an int, not rounded.
     */
    private double CmToInch = 0.3937 ;
    private boolean Alarm_1_sel, Alarm_2_sel, Alarm_3_sel, is_LeftHand, is_TimeSeen, is_DisplayGoal, is_AlarmStep, is_AlarmDistance,
            is_AlarmCalories, is_Auto_Stride, is_Auto_Tilt, is_Auto_Sleep, is_Beep;
    /**
     * Both strings hold the literal "---" when the band has never reported a value, and later code
     * checks for that exact text.
     */
    private String Device_ID,Device_Version;
    private TextView FactoryDefault;
    private LinearLayout HRmodel_Layout, HRLoggingLayout;
    private cs_button raiseHandButton, turnWristButton;
    private TextView findPhoneButton;

    /**
     * Needs the content view set first, because every findViewById result below is used with no
     * null check. It writes to preferences with synchronous commit(), so later reads in this
     * method already see the new values.
     */
    private void InitComp() {
        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), Context.MODE_PRIVATE);
        Prefs_SDK = getSharedPreferences("WristBand_SDK", Context.MODE_PRIVATE);
        // The two stores always get the same value: false when ask_system_function(2) returns
        // true, otherwise true.
        if(MainActivity.ask_system_function(2)){
            Prefs.edit().putBoolean("Debug_HR_Clear",false).commit();
            Prefs_SDK.edit().putBoolean("Debug_HR_Clear",false).commit();
        }else{
            Prefs.edit().putBoolean("Debug_HR_Clear",true).commit();
            Prefs_SDK.edit().putBoolean("Debug_HR_Clear",true).commit();
        }

        Aldi_app=(Aldi_application)getApplicationContext();

        // This key is rewritten every time the screen opens, with whatever getSMSPackageName
        // returns at that moment.
        Prefs.edit().putString("Analog_Watch_Notify_SMS_Package_Name", getSMSPackageName()).commit();
        // Weather, Sedentary, Camera
        layoutWeather = findViewById(R.id.settingWeatherLayout);
        layoutSedentary = findViewById(R.id.settingSedentaryLayout);
        layoutCamera = findViewById(R.id.settingCameraLayout);

        Walk_Layout = findViewById(R.id.Settings_WB_walkstride_layout);
        Run_Layout = findViewById(R.id.Settings_WB_runstride_layout);
        SleepStart_Layout = findViewById(R.id.Settings_WB_sleepstart_layout);
        SleepEnd_Layout = findViewById(R.id.Settings_WB_sleepend_layout);
        PairStatus= findViewById(R.id.setting_band_pair_status);
        DeviceID= findViewById(R.id.setting_band_device_id);
        Alarm_1_value = findViewById(R.id.setting_band_alarm_1_val);
        Alarm_2_value = findViewById(R.id.setting_band_alarm_2_val);
        Alarm_3_value = findViewById(R.id.setting_band_alarm_3_val);
        Step_Goal= findViewById(R.id.setting_band_dialy_goal_step);
        Distance_Goal= findViewById(R.id.setting_band_dialy_goal_distance);
        Calories_Goal= findViewById(R.id.setting_band_dialy_goal_calories);
        Wear_On_Left= findViewById(R.id.setting_band_wear_left);
        Wear_On_Right= findViewById(R.id.setting_band_wear_right);
        Last_Time= findViewById(R.id.setting_band_screent_time);
        Last_Mode= findViewById(R.id.setting_band_screen_last);
        Walk_Stride= findViewById(R.id.setting_band_walk_stride);
        Run_Stride= findViewById(R.id.setting_band_run_stride);
        Sleep_Start= findViewById(R.id.setting_band_sleep_start);
        Sleep_End= findViewById(R.id.setting_band_sleep_end);
        Version= findViewById(R.id.setting_band_version);
        Update= findViewById(R.id.setting_band_update);
        Alarm_1_but = findViewById(R.id.setting_band_alarm_1_sel);
        Alarm_2_but = findViewById(R.id.setting_band_alarm_2_sel);
        Alarm_3_but = findViewById(R.id.setting_band_alarm_3_sel);

        Auto_Stride_but = findViewById(R.id.setting_band_stride_sel);
        Auto_Tilt_but = findViewById(R.id.setting_band_tilt_sel);
        Auto_Sleep_but = findViewById(R.id.setting_band_sleep_sel);
        Beep_mode_but = findViewById(R.id.setting_band_beep_sel);
        AlertInfo= findViewById(R.id.setting_ancs_alert_icon_info);

        StrideInfo= findViewById(R.id.setting_band_stride_icon);
        TitltInfo= findViewById(R.id.setting_band_tilt_icon);
        AutomaticInfo= findViewById(R.id.setting_band_auto_icon);
        ScreenInfo= findViewById(R.id.setting_band_screen_icon);
        LoggingInfo= findViewById(R.id.setting_band_logging_icon);
        StepInfo= findViewById(R.id.setting_band_step_icon_info);
        DistanceInfo= findViewById(R.id.setting_band_distance_icon_info);
        CaloriesInfo= findViewById(R.id.setting_band_calories_icon_info);
        WearInfo= findViewById(R.id.setting_band_wear_icon_info);

        GoalDisplay_sel= findViewById(R.id.setting_band_display_goal_but);
        GoalAlarm_sel= findViewById(R.id.setting_band_goal_alarm_but);
        GoalAlarm_Layout= findViewById(R.id.setting_band_goal_alarm_layout);
        GoalDisplay_Layout= findViewById(R.id.setting_band_goal_display_layout);
        GoalDisplay_Select_Layout= findViewById(R.id.setting_band_goal_select_layout);
        LeftRight_Layout= findViewById(R.id.setting_band_select_left_right);
        LastSeem_Layout= findViewById(R.id.setting_band_last_display);
        Goal_Type= findViewById(R.id.setting_band_goal_select_but);

        SleepInfo=findViewById(R.id.setting_band_sleep_icon);
        FactoryDefault = findViewById(R.id.setting_band_reset_button);

        //Next Generation HR
        HRmodel_Layout = findViewById(R.id.setting_wb_new_model_hr);

        HRLoggingLayout = findViewById(R.id.hr_logging_layout);

        // "---" is the default for both ID and version, which the pair-status and goal-alarm logic
        // below treat as no band paired.
        Device_ID = Prefs.getString("Setting_Band_Device_ID", "---");
        Device_Version = Prefs.getString("Setting_Band_Device_Version", "---");
        Alarm_1_sel = Prefs.getBoolean("Setting_Band_Alarm_1_Sel", false);
        Alarm_2_sel = Prefs.getBoolean("Setting_Band_Alarm_2_Sel", false);
        Alarm_3_sel = Prefs.getBoolean("Setting_Band_Alarm_3_Sel", false);
        is_LeftHand = Prefs.getBoolean("Setting_Band_is_Left_Hand", true);
        is_TimeSeen = Prefs.getBoolean("Setting_Band_is_Time_Seen", true);
        is_DisplayGoal = Prefs.getBoolean("Setting_Band_is_Goal_Display_On", true);
        is_AlarmStep = Prefs.getBoolean("Setting_Band_is_Alarm_Step_On", true);
        is_AlarmDistance = Prefs.getBoolean("Setting_Band_is_Alarm_Distance_On", true);
        is_AlarmCalories = Prefs.getBoolean("Setting_Band_is_Alarm_Calories_On", true);
        is_Auto_Stride = Prefs.getBoolean("Setting_Band_is_Auto_Stride", false);
        is_Auto_Tilt = Prefs.getBoolean("Setting_Band_is_Auto_Tilt", false);
        is_Auto_Sleep = Prefs.getBoolean("Setting_Band_is_Auto_Sleep", false);
        is_Beep = Prefs.getBoolean("Setting_Band_is_Beep_On", false);

        // Defaults apply only when a key is absent. The calories default is 500 if
        // CONNECT_NEW_TRACKER is set and 3000 otherwise.
        Daily_Step = Prefs.getInt("Setting_Band_Daily_Step", 10000);
        Daily_Distance= Prefs.getInt("Setting_Band_Daily_Distance", 6000);// meters
        Daily_Calories = Prefs.getInt("Setting_Band_Daily_Calories", (Prefs.getBoolean("CONNECT_NEW_TRACKER", false)? 500 : 3000));

        Step_Goal.setText(String.valueOf(Daily_Step));
        // Distance is stored in meters and shown to two decimals. 6000 m shows as "6.00" km, or in
        // imperial 6000 × 0.62150… / 1000 = 3.729, shown as "3.73" miles.
        if (Prefs.getBoolean("Setting_User_isMetric", true))
            Distance_Goal.setText(String.format("%.2f", ((double) Daily_Distance) /1000) + " " + getString(R.string.Unit_Km));
        else
            Distance_Goal.setText(String.format("%.2f", (((double) Daily_Distance) * 0.6215040397762586) /1000) + " " + getString(R.string.Unit_Mile));
        Calories_Goal.setText(String.valueOf(Daily_Calories) + " " + getString(R.string.Unit_KCalories));

        // The version suffix is added only when the band has reported a version.
        if(Device_Version.equals("---"))
            Version.setText(getString(R.string.Settings_Sub_VERSION));
        else
            Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);

        // Goal alarm is shown for the listed models, or for other models from firmware 319 on
        if (Device_Version.equals("---")) {
            GoalAlarmLayout(false);
        } else {
            // The model is checked only once a version is known, and it is matched by prefix, so
            // any suffix after the listed codes still matches.
            String model = Prefs.getString("Setting_Band_Device_Model", "---");
            if(model.startsWith("MKT15046") ||
                    model.startsWith("MKT14019") ||
                    model.startsWith("MKT16014") ||
                    model.startsWith("MKT16013") ||
                    model.startsWith("MKT16038") ||
                    model.startsWith("MKT16037")) {
                GoalAlarmLayout(true);
            } else {
                // The version is turned into a number by removing every "." and "v". For example
                // "v3.1.9" becomes "v319", then "319", which is at least 319, so the goal alarm is
                // shown. Any other character left in the string makes Integer.valueOf throw
                // NumberFormatException.
                if (Integer.valueOf(Device_Version.replace(".", "").replace("v", "")) >= 319) {
                    GoalAlarmLayout(true);
                } else {
                    GoalAlarmLayout(false);
                }
            }
        }
        // The screen offers "pair" only when no device ID is stored and CONNECT_NEW_TRACKER is
        // false. Otherwise it offers "unpair" and shows the stored ID, or TRACKER_ADDRESS when the
        // ID is still "---".
        if (Device_ID.equals("---") && !Prefs.getBoolean("CONNECT_NEW_TRACKER", false)) {
            PairStatus.setText(getString(R.string.Setting_Pair));
            DeviceID.setText("---");
        } else {
            PairStatus.setText(getString(R.string.Setting_Unpair));
            if (!Device_ID.equals("---"))
                DeviceID.setText(Device_ID);
            else
                DeviceID.setText(Prefs.getString("TRACKER_ADDRESS", "---"));
        }

        // Toggle state shows only through the background drawable, so each flag sets toggle_on or
        // toggle_off explicitly in both branches.
        if (Alarm_1_sel)Alarm_1_but.setBackgroundResource(R.drawable.toggle_on);
        else Alarm_1_but.setBackgroundResource(R.drawable.toggle_off);
        if (Alarm_2_sel)Alarm_2_but.setBackgroundResource(R.drawable.toggle_on);
        else Alarm_2_but.setBackgroundResource(R.drawable.toggle_off);
        if (Alarm_3_sel)Alarm_3_but.setBackgroundResource(R.drawable.toggle_on);
        else Alarm_3_but.setBackgroundResource(R.drawable.toggle_off);

        // Automatic stride hides the manual walk and run stride rows. With it off, both rows are
        // shown for editing.
        if (is_Auto_Stride){
            Walk_Layout.setVisibility(View.GONE);
            Run_Layout.setVisibility(View.GONE);
            Auto_Stride_but.setBackgroundResource(R.drawable.toggle_on);
        }else{
            Walk_Layout.setVisibility(View.VISIBLE);
            Run_Layout.setVisibility(View.VISIBLE);
            Auto_Stride_but.setBackgroundResource(R.drawable.toggle_off);
        }

        if (is_Auto_Tilt)Auto_Tilt_but.setBackgroundResource(R.drawable.toggle_on);
        else Auto_Tilt_but.setBackgroundResource(R.drawable.toggle_off);
        // The sense is reversed from stride: the sleep start and end rows are visible only while
        // auto sleep is on.
        if (!is_Auto_Sleep){
            SleepStart_Layout.setVisibility(View.GONE);
            SleepEnd_Layout.setVisibility(View.GONE);
            Auto_Sleep_but.setBackgroundResource(R.drawable.toggle_off);
        }else{
            SleepStart_Layout.setVisibility(View.VISIBLE);
            SleepEnd_Layout.setVisibility(View.VISIBLE);
            Auto_Sleep_but.setBackgroundResource(R.drawable.toggle_on);
        }

        if (is_Beep)Beep_mode_but.setBackgroundResource(R.drawable.toggle_on);
        else Beep_mode_but.setBackgroundResource(R.drawable.toggle_off);

        // Left and right act as a two-way selector: exactly one gets the "on" background and white
        // text, and the other gets the "off" background and the rgb(29,155,245) text colour.
        if (is_LeftHand) {
            Wear_On_Left.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Wear_On_Left.setTextColor(Color.rgb(255, 255, 255));
            Wear_On_Right.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Wear_On_Right.setTextColor(Color.rgb(29, 155, 245));
        } else {
            Wear_On_Right.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Wear_On_Right.setTextColor(Color.rgb(255, 255, 255));
            Wear_On_Left.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Wear_On_Left.setTextColor(Color.rgb(29, 155, 245));
        }

        // Same two-way pattern for the screen choice between time and last mode, driven by
        // Setting_Band_is_Time_Seen, which defaults to true.
        if (is_TimeSeen) {
            Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Last_Time.setTextColor(Color.rgb(255, 255, 255));
            Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Last_Mode.setTextColor(Color.rgb(29, 155, 245));
        } else {
            Last_Mode.setBackgroundResource(R.drawable.cs_setting_switch_on);
            Last_Mode.setTextColor(Color.rgb(255, 255, 255));
            Last_Time.setBackgroundResource(R.drawable.cs_setting_switch_off);
            Last_Time.setTextColor(Color.rgb(29, 155, 245));
        }

        // Strides are stored in whole centimetres, 60 walk and 90 run by default. In imperial they
        // show as 60 × 0.3937 = 23.62 → 23 inches and 90 × 0.3937 = 35.43 → 35 inches.
        if (Prefs.getBoolean("Setting_User_isMetric", true)){
            Walk_Stride.setText(String.valueOf(Prefs.getInt("User_Band_Walk_Stride",60)) +" "+ getString(R.string.Unit_cm));
            Run_Stride.setText(String.valueOf( Prefs.getInt("User_Band_Run_Stride",90))  +" "+ getString(R.string.Unit_cm));
        } else {
            Walk_Stride.setText(String.valueOf((int)((double) Prefs.getInt("User_Band_Walk_Stride",60)*CmToInch))  +" "+ getString(R.string.Unit_inch));
            Run_Stride.setText(String.valueOf((int)((double) Prefs.getInt("User_Band_Run_Stride",90)*CmToInch))   +" "+ getString(R.string.Unit_inch));
        }
        // GoalAlarm_sel follows only the step alarm flag; the distance and calories alarm flags
        // are loaded but not reflected here.
        if (is_AlarmStep)GoalAlarm_sel.setBackgroundResource(R.drawable.toggle_on);
        else GoalAlarm_sel.setBackgroundResource(R.drawable.toggle_off);
        if (is_DisplayGoal)GoalDisplay_sel.setBackgroundResource(R.drawable.toggle_on);
        else GoalDisplay_sel.setBackgroundResource(R.drawable.toggle_off);
        // A stored value other than 0, 1 or 2 leaves Goal_Type with its layout text unchanged.
        Daily_Type = Prefs.getInt("Setting_Band_Personal_Goal_Select", 0);
        if (Daily_Type == 0) Goal_Type.setText(getString(R.string.WB_main_title_Step));
        else if (Daily_Type == 1) Goal_Type.setText(getString(R.string.WB_main_title_Distance));
        else if (Daily_Type == 2) Goal_Type.setText(getString(R.string.WB_main_title_Calories));

        // Runs after every alarm flag and view above has been set, so it can rely on them.
        AlarmSetting();

        Display_Layout = findViewById(R.id.setting_band_workout_display);
        // The intent uses mContext as its source, so mContext must be assigned before this row can
        // be tapped.
        Display_Layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Settings_Wristband_Display.class);
                startActivity(intent);
            }
        });

        //RaiseHand, TurnWrist
        raiseHandButton = findViewById(R.id.setting_raise_hand_but);
        turnWristButton = findViewById(R.id.setting_turn_wrist_but);
        findPhoneButton = findViewById(R.id.setting_find_device);

        // Both wake gestures default to off when their keys have never been written.
        if (Prefs.getBoolean("WAKE_ON_RAISE_HAND", false))
            raiseHandButton.setBackgroundResource(R.drawable.toggle_on);
        else
            raiseHandButton.setBackgroundResource(R.drawable.toggle_off);

        if (Prefs.getBoolean("WAKE_ON_TURN_WRIST", false))
            turnWristButton.setBackgroundResource(R.drawable.toggle_on);
        else
            turnWristButton.setBackgroundResource(R.drawable.toggle_off);
    }

}
