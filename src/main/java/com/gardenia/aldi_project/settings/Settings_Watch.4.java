package com.gardenia.aldi_project.settings;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.ulity.cs_button;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Settings_Watch extends AppCompatActivity implements AsyncTaskResult<String>, ActivityWatchSelectionDialog.ActivityWatchSelectionListener, ActivityWatchInstructionDialog.ActivityWatchInstructionListener {


    private cs_button But_Alarm, But_Act_1,But_Act_2,But_Act_3,But_Act_4,But_HR_Alert;
    private cs_button But_Sync_Clock, But_Nautical, But_Scroll, But_Keytone,But_Delete_Data, But_AutoLap,But_DST;
    private LinearLayout Layout_highver;
    private ImageView Lap_Info,Nautical_Info;
    private TextView Text_Alarm, Text_Dual_Time, Text_Auto_Distacne;
    private TextView Text_Firmware, Text_Repeat, Text_Act1_Act, Text_Act2_Act, Text_Act3_Act, Text_Act4_Act;
    private TextView Text_Act1_Dur, Text_Act2_Dur, Text_Act3_Dur, Text_Act4_Dur;
    private TextView Text_View_Profile, Text_View1_Data1, Text_View1_Data2, Text_View1_Data3, Text_View2_Data1, Text_View2_Data2, Text_View2_Data3;
    private RelativeLayout Layout_dst,Layout_autolap, Layout_upzone, Layout_lowzone;
    private TextView Text_HR_Upper, Text_HR_Lower, Version, DeviceID;
    private TextView But_Pairing;
    private String[] DisplayType, DisplayType_MID, IntervalType, ProfileType;
    private SharedPreferences Prefs;
    private Aldi_application Aldi_app;
    private String Device_Version,Device_ID;
    private boolean Sel_Alarm, Sel_Sync_Clock, Sel_DST, Sel_Nautical, Sel_AutoLap, Sel_Delete_Data ,Sel_Scroll, Sel_Keytone, Sel_HR_Alert, Sel_Act_1, Sel_Act_2, Sel_Act_3, Sel_Act_4;
    private int UsingProfile;


    private void InitComp(){

        Prefs = getSharedPreferences(getString(R.string.app_prefs_name), 0);
        Aldi_app = (Aldi_application) getApplicationContext();

        Layout_highver = (LinearLayout) findViewById(R.id.setting_watch_high_version_layout);
        But_Alarm = (cs_button) findViewById(R.id.setting_watch_alarm_1_sel);

        But_Sync_Clock = (cs_button) findViewById(R.id.setting_watch_gps_sync);
        But_DST = (cs_button) findViewById(R.id.setting_watch_dst);
        But_Scroll = (cs_button) findViewById(R.id.setting_watch_view_scroll);
        But_Keytone = (cs_button) findViewById(R.id.setting_watch_keytone);
        But_Nautical = (cs_button) findViewById(R.id.setting_watch_nautial);
        But_AutoLap = (cs_button) findViewById(R.id.setting_watch_auto_lap);
        But_Delete_Data = (cs_button) findViewById(R.id.setting_watch_delete_sync);
        But_HR_Alert = (cs_button) findViewById(R.id.setting_watch_hr_alert);
        But_Act_1 = (cs_button) findViewById(R.id.setting_watch_act_1_but);
        But_Act_2 = (cs_button) findViewById(R.id.setting_watch_act_2_but);
        But_Act_3 = (cs_button) findViewById(R.id.setting_watch_act_3_but);
        But_Act_4 = (cs_button) findViewById(R.id.setting_watch_act_4_but);

        Version = (TextView) findViewById(R.id.setting_watch_version);

        Sel_Alarm = Prefs.getBoolean("Setting_Watch_Alarm", false);
        Sel_Sync_Clock = Prefs.getBoolean("Setting_Watch_Clock", false);
        Sel_DST = Prefs.getBoolean("Setting_Watch_DST", false);
        Sel_Scroll = Prefs.getBoolean("Setting_Watch_Scroll", false);
        Sel_Keytone = Prefs.getBoolean("Setting_Watch_Keytone", true);
        Sel_Nautical = Prefs.getBoolean("Setting_Watch_Neutical", false);
        Sel_AutoLap = Prefs.getBoolean("Setting_Watch_Auto", false);
        Sel_Delete_Data = Prefs.getBoolean("Setting_Watch_Delete_All", false);
        Sel_HR_Alert = Prefs.getBoolean("Setting_Watch_HR_Alert", false);
        Sel_Act_1 = Prefs.getBoolean("Setting_Watch_Act_1", true);
        Sel_Act_2 = Prefs.getBoolean("Setting_Watch_Act_2", true);
        Sel_Act_3 = Prefs.getBoolean("Setting_Watch_Act_3", true);
        Sel_Act_4 = Prefs.getBoolean("Setting_Watch_Act_4", true);

        boolean DeviceType = Prefs.getBoolean("CONNECT_GPS20_WATCH",false);

        if(DeviceType){

            Device_Version  = Prefs.getString("Setting_GPS20_Device_Version", "---");

            if(Device_Version.equals("---")){
                Version.setText(getString(R.string.Settings_Sub_VERSION));
            }
            else {
                Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
            }

        }
        else {

            Device_Version  = Prefs.getString("Setting_GPS_Device_Version", "---");

            if(Device_Version.equals("---")){
                Version.setText(getString(R.string.Settings_Sub_VERSION));
            }
            else {
                if (Device_Version.equals("v0.3")) {
                    Version.setText(getString(R.string.Settings_Sub_VERSION) + " - v1.2");
                } else {
                    Version.setText(getString(R.string.Settings_Sub_VERSION) + " - " + Device_Version);
                }
            }

        }

        DisplayType = getResources().getStringArray(R.array.Display_Type);
        DisplayType_MID = getResources().getStringArray(R.array.Display_Type_Mid);
        IntervalType = getResources().getStringArray(R.array.Interval_Type);
        ProfileType = getResources().getStringArray(R.array.Profile_Type);

        if (Sel_Alarm) But_Alarm.setBackgroundResource(R.drawable.toggle_on);
        else But_Alarm.setBackgroundResource(R.drawable.toggle_off);

        if (Sel_Sync_Clock) But_Sync_Clock.setBackgroundResource(R.drawable.toggle_on);
        else But_Sync_Clock.setBackgroundResource(R.drawable.toggle_off);

        if (Sel_DST) But_DST.setBackgroundResource(R.drawable.toggle_on);
        else But_DST.setBackgroundResource(R.drawable.toggle_off);

        if (Sel_Scroll) But_Scroll.setBackgroundResource(R.drawable.toggle_on);
        else But_Scroll.setBackgroundResource(R.drawable.toggle_off);

        if (Sel_Keytone) But_Keytone.setBackgroundResource(R.drawable.toggle_on);
        else But_Keytone.setBackgroundResource(R.drawable.toggle_off);

        if (Sel_Nautical) But_Nautical.setBackgroundResource(R.drawable.toggle_on);
        else But_Nautical.setBackgroundResource(R.drawable.toggle_off);

        if (Sel_AutoLap) But_AutoLap.setBackgroundResource(R.drawable.toggle_on);
        else But_AutoLap.setBackgroundResource(R.drawable.toggle_off);

        if (Sel_Delete_Data) But_Delete_Data.setBackgroundResource(R.drawable.toggle_on);
        else But_Delete_Data.setBackgroundResource(R.drawable.toggle_off);

        if (Sel_HR_Alert) But_HR_Alert.setBackgroundResource(R.drawable.toggle_on);
        else But_HR_Alert.setBackgroundResource(R.drawable.toggle_off);

        if (Sel_Act_1) But_Act_1.setBackgroundResource(R.drawable.toggle_on);
        else But_Act_1.setBackgroundResource(R.drawable.toggle_off);

        if (Sel_Act_2) But_Act_2.setBackgroundResource(R.drawable.toggle_on);
        else But_Act_2.setBackgroundResource(R.drawable.toggle_off);

        if (Sel_Act_3) But_Act_3.setBackgroundResource(R.drawable.toggle_on);
        else But_Act_3.setBackgroundResource(R.drawable.toggle_off);

        if (Sel_Act_4) But_Act_4.setBackgroundResource(R.drawable.toggle_on);
        else But_Act_4.setBackgroundResource(R.drawable.toggle_off);

        But_Pairing = (TextView) findViewById(R.id.setting_watch_pair_status);
        DeviceID = (TextView) findViewById(R.id.setting_watch_device_id);

        Log.d("Settings_Watch", "0326 : intial Device_ID : " + Prefs.getString("Setting_GPS20_Device_ID", "---"));
        Log.d("Settings_Watch", "0327 : intial Device_ID : " + Prefs.getString("Setting_Watch_Device_ID", "---"));

        if (! "---".equals(Prefs.getString("Setting_GPS20_Device_ID", "---")) ) {
            Device_ID = Prefs.getString("Setting_GPS20_Device_ID", "---");
        }
        else {
            Device_ID = Prefs.getString("Setting_Watch_Device_ID", "---");
        }

        DeviceID.setText(Device_ID);

        Lap_Info = (ImageView) findViewById(R.id.setting_watch_autolap_icon);

        Nautical_Info = (ImageView) findViewById(R.id.setting_watch_Nautical_icon);

        // if no Device ID; Connect to GPS watch is enable
        if(Device_ID.equals("---")){
            But_Pairing.setText(getString(R.string.Setting_Pair));

        }
        else {
            But_Pairing.setText(getString(R.string.Setting_Unpair));
        }

        Text_Alarm = (TextView) findViewById(R.id.setting_watch_alarm_1_val);
        Text_Dual_Time = (TextView) findViewById(R.id.setting_watch_d2_val);
        Text_Auto_Distacne = (TextView) findViewById(R.id.setting_watch_auto_dist_val);
        Text_HR_Upper = (TextView) findViewById(R.id.setting_watch_hr_upper);
        Text_HR_Lower = (TextView) findViewById(R.id.setting_watch_hr_lower);
        Text_View_Profile = (TextView) findViewById(R.id.setting_watch_profile);
        Text_View1_Data1 = (TextView) findViewById(R.id.setting_watch_profile_11);
        Text_View1_Data2 = (TextView) findViewById(R.id.setting_watch_profile_12);
        Text_View1_Data3 = (TextView) findViewById(R.id.setting_watch_profile_13);
        Text_View2_Data1 = (TextView) findViewById(R.id.setting_watch_profile_21);
        Text_View2_Data2 = (TextView) findViewById(R.id.setting_watch_profile_22);
        Text_View2_Data3 = (TextView) findViewById(R.id.setting_watch_profile_23);
        Text_Act1_Act = (TextView) findViewById(R.id.setting_watch_interval_1a);
        Text_Act1_Dur = (TextView) findViewById(R.id.setting_watch_interval_1d);
        Text_Act2_Act = (TextView) findViewById(R.id.setting_watch_interval_2a);
        Text_Act2_Dur = (TextView) findViewById(R.id.setting_watch_interval_2d);
        Text_Act3_Act = (TextView) findViewById(R.id.setting_watch_interval_3a);
        Text_Act3_Dur = (TextView) findViewById(R.id.setting_watch_interval_3d);
        Text_Act4_Act = (TextView) findViewById(R.id.setting_watch_interval_4a);
        Text_Act4_Dur = (TextView) findViewById(R.id.setting_watch_interval_4d);
        Text_Firmware = (TextView) findViewById(R.id.setting_watch_update);
        Text_Repeat = (TextView) findViewById(R.id.setting_watch_repeat);
        Text_Repeat.setText(String.valueOf(Prefs.getInt("User_Watch_Interval_Repeat", 2) + 1));

        int Alarm_1_Hour = Prefs.getInt("User_Watch_Alarm_1_Hour", 8);
        int Alarm_1_Minute = Prefs.getInt("User_Watch_Alarm_1_Minute", 0);

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, Alarm_1_Hour);
        cal.set(Calendar.MINUTE, Alarm_1_Minute);

        boolean isMilitaryTime = Prefs.getBoolean("Setting_User_24_Hour", true);

        if(isMilitaryTime){
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            Text_Alarm.setText(sdf.format(cal.getTime()));
        }
        else {
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
            Text_Alarm.setText(sdf.format(cal.getTime()));
        }



        Text_Dual_Time.setText((Prefs.getInt("User_Watch_Dual_Time", 25) >= 24 ? "+" : "") + String.valueOf(Prefs.getInt("User_Watch_Dual_Time", 25) - 24));

        if( Prefs.getBoolean("Setting_Watch_Neutical", false)){

            Text_Auto_Distacne.setText( String.format( "%.1f" ,(Prefs.getInt( "Setting_Watch_Lap_Distance", 10 ) /10d)) + " " + getString( R.string.Unit_NM ));

        }else {

            if (Prefs.getBoolean("Setting_User_isMetric", true))
                Text_Auto_Distacne.setText(String.format("%.1f", (Prefs.getInt("Setting_Watch_Lap_Distance", 10) / 10d)) + " " + getString(R.string.Unit_Km));
            else
                Text_Auto_Distacne.setText(String.format("%.1f", (Prefs.getInt("Setting_Watch_Lap_Distance", 10) / 10d)) + " " + getString(R.string.Unit_Mile));

        }

        Text_HR_Upper.setText(String.valueOf(Prefs.getInt("User_Watch_HeartRate_Upper", 180)));
        Text_HR_Lower.setText(String.valueOf(Prefs.getInt("User_Watch_HeartRate_Lower", 100)));

        //Display_Interval
        int IntervalMinutes1 = Prefs.getInt("User_Watch_Interval_1_Minute", 5);
        int IntervalSeconds1 = Prefs.getInt("User_Watch_Interval_1_Second", 0);

        String Interval1 = (IntervalMinutes1 < 10 ? "0" : "") + IntervalMinutes1 + ":" + (IntervalSeconds1 < 10 ? "0" : "") + IntervalSeconds1;
        Text_Act1_Dur.setText(Interval1);

        int IntervalMinutes2 = Prefs.getInt("User_Watch_Interval_2_Minute", 4);
        int IntervalSeconds2 = Prefs.getInt("User_Watch_Interval_2_Second", 0);

        String Interval2 = (IntervalMinutes2 < 10 ? "0" : "") + IntervalMinutes2 + ":" + (IntervalSeconds2 < 10 ? "0" : "") + IntervalSeconds2;
        Text_Act2_Dur.setText(Interval2);

        int IntervalMinutes3 = Prefs.getInt("User_Watch_Interval_3_Minute", 3);
        int IntervalSeconds3 = Prefs.getInt("User_Watch_Interval_3_Second", 0);

        String Interval3 = (IntervalMinutes3 < 10 ? "0" : "") + IntervalMinutes3 + ":" + (IntervalSeconds3 < 10 ? "0" : "") + IntervalSeconds3;
        Text_Act3_Dur.setText(Interval3);

        int IntervalMinutes4 = Prefs.getInt("User_Watch_Interval_4_Minute", 2);
        int IntervalSeconds4 = Prefs.getInt("User_Watch_Interval_4_Second", 0);

        String Interval4 = (IntervalMinutes4 < 10 ? "0" : "") + IntervalMinutes4 + ":" + (IntervalSeconds4 < 10 ? "0" : "") + IntervalSeconds4;
        Text_Act4_Dur.setText(Interval4);

        Text_Act1_Act.setText(IntervalType[Prefs.getInt("User_Watch_Interval_1_Activity", 0)]);
        Text_Act2_Act.setText(IntervalType[Prefs.getInt("User_Watch_Interval_2_Activity", 1)]);
        Text_Act3_Act.setText(IntervalType[Prefs.getInt("User_Watch_Interval_3_Activity", 2)]);
        Text_Act4_Act.setText(IntervalType[Prefs.getInt("User_Watch_Interval_4_Activity", 3)]);

        // Check Profile is select
        UsingProfile = Prefs.getInt("User_Watch_User_Profile", 0);

        Text_View_Profile.setText(ProfileType[UsingProfile]);

        if (UsingProfile == 0) {
            Text_View1_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_1_11", 3)]);
            Text_View1_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_1_12", 0)]);
            Text_View1_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_1_13", 8)]);
            Text_View2_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_1_21", 6)]);
            Text_View2_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_1_22", 2)]);
            Text_View2_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_1_23", 1)]);
        } else if (UsingProfile == 1) {
            Text_View1_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_2_11", 10)]);
            Text_View1_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_2_12", 0)]);
            Text_View1_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_2_13", 3)]);
            Text_View2_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_2_21", 9)]);
            Text_View2_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_2_22", 2)]);
            Text_View2_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_2_23", 1)]);
        } else if (UsingProfile == 2) {
            Text_View1_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_3_11", 0)]);
            Text_View1_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_3_12", 0)]);
            Text_View1_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_3_13", 3)]);
            Text_View2_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_3_21", 11)]);
            Text_View2_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_3_22", 2)]);
            Text_View2_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_3_23", 1)]);
        } else if (UsingProfile == 3) {
            Text_View1_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_4_11", 0)]);
            Text_View1_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_4_12", 3)]);
            Text_View1_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_4_13", 3)]);
            Text_View2_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_4_21", 6)]);
            Text_View2_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_4_22", 2)]);
            Text_View2_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_4_23", 5)]);
        } else if (UsingProfile == 4) {
            Text_View1_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_5_11", 4)]);
            Text_View1_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_5_12", 1)]);
            Text_View1_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_5_13", 0 )]);
            Text_View2_Data1.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_5_21", 12)]);
            Text_View2_Data2.setText(DisplayType_MID[Prefs.getInt("User_Watch_User_Profile_5_22", 0)]);
            Text_View2_Data3.setText(DisplayType[Prefs.getInt("User_Watch_User_Profile_5_23", 13)]);
        }


        //Hide DST
        Layout_dst = (RelativeLayout) findViewById(R.id.setting_watch_layout_dst);

        //Hide AutoLap
        Layout_autolap = (RelativeLayout) findViewById(R.id.setting_watch_layout_autolap);

        //Hide HR Alert
        Layout_upzone = (RelativeLayout) findViewById(R.id.setting_watch_layout_upzone);
        Layout_lowzone = (RelativeLayout) findViewById(R.id.setting_watch_layout_lowzone);

        if(Sel_Sync_Clock){
            Layout_dst.setVisibility(View.VISIBLE);
        }else{
            Layout_dst.setVisibility(View.GONE);
        }

        if(Sel_AutoLap){
            Layout_autolap.setVisibility(View.VISIBLE);
        }
        else {
            Layout_autolap.setVisibility(View.GONE);
        }

        if(Sel_HR_Alert){
            Layout_upzone.setVisibility(View.VISIBLE);
            Layout_lowzone.setVisibility(View.VISIBLE);
        }else {
            Layout_upzone.setVisibility(View.GONE);
            Layout_lowzone.setVisibility(View.GONE);
        }
    }
}
