/*
 * Builds the wristband settings screen: each alert toggle reflects a boolean in Prefs, and each
 * tappable row opens Settings_Wristband_Alert for one alert slot. A toggle tap writes the negated
 * flag to both Prefs and Prefs_SDK, reads it back from Prefs into the matching field, redraws the
 * toggle, and for alert toggles calls Aldi_app.ANCSWatch_SyncAlert with that alert's index.
 * AlarmSetting separately fills five time labels from stored hour and minute values, in 24-hour or
 * 12-hour form. Prefs, Prefs_SDK, Aldi_app and mContext must all be set before InitANCS_Layout
 * runs, and the five TextViews must be bound before AlarmSetting runs.
 */
package com.gardenia.aldi_project.settings;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aldi_project.R;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.ulity.cs_button;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Implements an async-result callback and two tracker dialog listeners, so the activity itself can
 * be passed as the receiver for those results.
 */
public class Settings_Wristband extends AppCompatActivity implements AsyncTaskResult<String>, ActivityTrackerSelectionDialog.ActivityTrackerSelectionListener, ActivityTrackerInstructionDialog.ActivityTrackerInstructionListener{

    /**
     * Row containers. Tapping a row opens the alert detail screen; tapping a cs_button inside it
     * flips that alert on or off.
     */
    private RelativeLayout  ANCS_layout_title, ANCS_layout_incoming, ANCS_layout_miss,
                            ANCS_layout_msg, ANCS_layout_email, ANCS_layout_lost, ANCS_layout_alarm, ANCS_layout_inrange;
    /**
     * The toggle state is shown only through the background drawable, either toggle_on or
     * toggle_off.
     */
    private cs_button but_alert_incoming, but_alert_missed, but_alert_msg, but_alert_email, but_alert_link, but_inrange;
    private TextView Alarm_1_value, Alarm_2_value, Alarm_3_value, Sleep_Start, Sleep_End;

    /**
     * The Bol_Off_* flags are inverted: true means the alert is off and is drawn as toggle_off.
     * Bol_InRange is direct: true is drawn as toggle_on. Each click handler reloads its field from
     * Prefs, so the field tracks the stored value.
     */
    private boolean Bol_InRange, Bol_Off_incoming, Bol_Off_missed, Bol_Off_msg, Bol_Off_email, Bol_Off_link;

    private Context mContext;
    /**
     * Prefs is the store the screen reads from. Prefs_SDK receives the same key and value on every
     * toggle but is never read here.
     */
    private SharedPreferences Prefs, Prefs_SDK;
    private Aldi_application Aldi_app;

    /**
     * Needs the content view to already contain these ids. Otherwise findViewById returns null and
     * the setBackgroundResource calls below throw.
     */
    private void InitANCS_Layout(){

        ANCS_layout_alarm = (RelativeLayout) findViewById(R.id.setting_ancs_layout_alarm);
        ANCS_layout_title = (RelativeLayout) findViewById(R.id.setting_ancs_layout_title);
        ANCS_layout_incoming = (RelativeLayout) findViewById(R.id.setting_ancs_layout_incoming);
        ANCS_layout_miss = (RelativeLayout) findViewById(R.id.setting_ancs_layout_miss);
        ANCS_layout_msg = (RelativeLayout) findViewById(R.id.setting_ancs_layout_msg);
        ANCS_layout_email = (RelativeLayout) findViewById(R.id.setting_ancs_layout_email);
        ANCS_layout_lost = (RelativeLayout) findViewById(R.id.setting_ancs_layout_lost);
        ANCS_layout_inrange = (RelativeLayout) findViewById(R.id.setting_ancs_layout_inrange);

        but_alert_incoming = (cs_button) findViewById(R.id.setting_ancs_alert_incoming_but);
        but_alert_missed   = (cs_button) findViewById(R.id.setting_ancs_alert_miss_but);
        but_alert_msg      = (cs_button) findViewById(R.id.setting_ancs_alert_msg_but);
        but_alert_email    = (cs_button) findViewById(R.id.setting_ancs_alert_mail_but);
        but_alert_link     = (cs_button) findViewById(R.id.setting_ancs_alert_lost_but);
        but_inrange        = (cs_button) findViewById(R.id.setting_ancs_in_range_but);

        // A missing key defaults to false, and false here means "not all off", so on a fresh
        // install every alert toggle shows as on.
        Bol_Off_incoming  = Prefs.getBoolean("Ancs_Watch_Alert_Call_AllOff", false);
        Bol_Off_missed    = Prefs.getBoolean("Ancs_Watch_Alert_Miss_AllOff", false);
        Bol_Off_msg       = Prefs.getBoolean("Ancs_Watch_Alert_Msg_AllOff", false);
        Bol_Off_email     = Prefs.getBoolean("Ancs_Watch_Alert_Mail_AllOff", false);
        Bol_Off_link      = Prefs.getBoolean("Ancs_Watch_Alert_Lost_AllOff", false);

        // A missing key defaults to false, so the in-range toggle starts as off.
        Bol_InRange = Prefs.getBoolean("Band_Re_Connect", false);

        if(Bol_InRange){
            but_inrange.setBackgroundResource(R.drawable.toggle_on);
        }else{
            but_inrange.setBackgroundResource(R.drawable.toggle_off);
        }


        // The on/off test is negated because the stored key records "off". Example:
        // Ancs_Watch_Alert_Call_AllOff false gives toggle_on.
        if(!Bol_Off_incoming){
            but_alert_incoming.setBackgroundResource(R.drawable.toggle_on);
        }else{
            but_alert_incoming.setBackgroundResource(R.drawable.toggle_off);
        }

        if(!Bol_Off_missed){
            but_alert_missed.setBackgroundResource(R.drawable.toggle_on);
        }else{
            but_alert_missed.setBackgroundResource(R.drawable.toggle_off);
        }

        Log.d("Setting_Wristband", "2062 : : Bol_Off_msg = " + Bol_Off_msg );
        if(!Bol_Off_msg){
            but_alert_msg.setBackgroundResource(R.drawable.toggle_on);
        }else{
            but_alert_msg.setBackgroundResource(R.drawable.toggle_off);
        }

        if(!Bol_Off_email){
            but_alert_email.setBackgroundResource(R.drawable.toggle_on);
        }else{
            but_alert_email.setBackgroundResource(R.drawable.toggle_off);
        }

        if(!Bol_Off_link){
            but_alert_link.setBackgroundResource(R.drawable.toggle_on);
        }else{
            but_alert_link.setBackgroundResource(R.drawable.toggle_off);
        }

        // Order matters: write the flipped value, read it back, redraw, then sync. Example:
        // Bol_Off_incoming is false, so true is committed to both stores, read back as true, drawn
        // toggle_off, and ANCSWatch_SyncAlert(1) runs after the commit.
        but_alert_incoming.setOnClickListener((view) -> {
            Prefs.edit().putBoolean("Ancs_Watch_Alert_Call_AllOff", !Bol_Off_incoming).commit();
            Prefs_SDK.edit().putBoolean("Ancs_Watch_Alert_Call_AllOff", !Bol_Off_incoming).commit();
            Bol_Off_incoming = Prefs.getBoolean("Ancs_Watch_Alert_Call_AllOff", false);

            if(!Bol_Off_incoming){
                but_alert_incoming.setBackgroundResource(R.drawable.toggle_on);
            }else{
                but_alert_incoming.setBackgroundResource(R.drawable.toggle_off);
            }

            // Index 1 is the incoming-call alert. The other toggles use 2 (missed), 3 (message), 4
            // (mail) and 5 (lost link).
            Aldi_app.ANCSWatch_SyncAlert(1);
        });

        // Same write, read-back, redraw and sync sequence as the incoming toggle, using the
        // missed-call key and index 2.
        but_alert_missed.setOnClickListener((view) -> {
            Prefs.edit().putBoolean("Ancs_Watch_Alert_Miss_AllOff", !Bol_Off_missed).commit();
            Prefs_SDK.edit().putBoolean("Ancs_Watch_Alert_Miss_AllOff", !Bol_Off_missed).commit();
            Bol_Off_missed = Prefs.getBoolean("Ancs_Watch_Alert_Miss_AllOff", false);

            if(!Bol_Off_missed){
                but_alert_missed.setBackgroundResource(R.drawable.toggle_on);
            }else{
                but_alert_missed.setBackgroundResource(R.drawable.toggle_off);
            }

            Aldi_app.ANCSWatch_SyncAlert(2);
        });

        but_alert_msg.setOnClickListener((view) -> {
            // Uses apply() rather than commit(). apply updates the in-memory preferences at once,
            // so the getBoolean just below still sees the new value, while the disk write happens
            // in the background.
            Prefs.edit().putBoolean("Ancs_Watch_Alert_Msg_AllOff", !Bol_Off_msg).apply();
            Prefs_SDK.edit().putBoolean("Ancs_Watch_Alert_Msg_AllOff", !Bol_Off_msg).apply();
            Bol_Off_msg = Prefs.getBoolean("Ancs_Watch_Alert_Msg_AllOff", false);

            if(!Bol_Off_msg){
                but_alert_msg.setBackgroundResource(R.drawable.toggle_on);
            }else{
                but_alert_msg.setBackgroundResource(R.drawable.toggle_off);
            }

            Aldi_app.ANCSWatch_SyncAlert(3);
        });

        but_alert_email.setOnClickListener((view) -> {
            // Same sequence as the message toggle, including apply(), for the mail key and sync
            // index 4.
            Prefs.edit().putBoolean("Ancs_Watch_Alert_Mail_AllOff", !Bol_Off_email).apply();
            Prefs_SDK.edit().putBoolean("Ancs_Watch_Alert_Mail_AllOff", !Bol_Off_email).apply();
            Bol_Off_email = Prefs.getBoolean("Ancs_Watch_Alert_Mail_AllOff", false);

            if(!Bol_Off_email){
                but_alert_email.setBackgroundResource(R.drawable.toggle_on);
            }else{
                but_alert_email.setBackgroundResource(R.drawable.toggle_off);
            }

            Aldi_app.ANCSWatch_SyncAlert(4);
        });

        but_alert_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // commit() writes synchronously, so both stores are on disk before
                // ANCSWatch_SyncAlert(5) is called.
                Prefs.edit().putBoolean("Ancs_Watch_Alert_Lost_AllOff", !Bol_Off_link).commit();
                Prefs_SDK.edit().putBoolean("Ancs_Watch_Alert_Lost_AllOff", !Bol_Off_link).commit();
                Bol_Off_link = Prefs.getBoolean("Ancs_Watch_Alert_Lost_AllOff", false);

                if(!Bol_Off_link){
                    but_alert_link.setBackgroundResource(R.drawable.toggle_on);
                }else{
                    but_alert_link.setBackgroundResource(R.drawable.toggle_off);
                }

                Aldi_app.ANCSWatch_SyncAlert(5);
            }
        });

        but_inrange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unlike the alert toggles, this flag is not inverted and no sync call follows.
                // Only the two stores and the drawable change.
                Prefs.edit().putBoolean("Band_Re_Connect", !Bol_InRange).commit();
                Prefs_SDK.edit().putBoolean("Band_Re_Connect", !Bol_InRange).commit();
                Bol_InRange = Prefs.getBoolean("Band_Re_Connect", false);

                if(Bol_InRange) {
                    but_inrange.setBackgroundResource(R.drawable.toggle_on);
                } else {
                    but_inrange.setBackgroundResource(R.drawable.toggle_off);
                }


            }
        });

        // Slot 0 always opens the detail screen. It is the only row without a matching toggle in
        // this screen.
        ANCS_layout_alarm.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent_alert = new Intent(mContext, Settings_Wristband_Alert.class);
                intent_alert.putExtra("Setting_Alert_Number", 0);
                startActivity(intent_alert);
            }
        });

        ANCS_layout_incoming.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // While CONNECT_NEW_TRACKER is true, tapping the incoming row does nothing at all.
                if(Prefs.getBoolean("CONNECT_NEW_TRACKER", false))
                    return;
                Intent intent_alert = new Intent(mContext, Settings_Wristband_Alert.class);
                intent_alert.putExtra("Setting_Alert_Number", 1);
                startActivity(intent_alert);
            }
        });

        // The missed-call row has no CONNECT_NEW_TRACKER check and always opens slot 2.
        ANCS_layout_miss.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent_alert = new Intent(mContext, Settings_Wristband_Alert.class);
                intent_alert.putExtra("Setting_Alert_Number", 2);
                startActivity(intent_alert);
            }
        });

        ANCS_layout_msg.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // When CONNECT_NEW_TRACKER is true, this row opens showApplicationDialog instead
                // of the slot 3 detail screen.
                if(Prefs.getBoolean("CONNECT_NEW_TRACKER", false)) {
                    showApplicationDialog();
                }
                else {
                    Intent intent_alert = new Intent(mContext, Settings_Wristband_Alert.class);
                    intent_alert.putExtra("Setting_Alert_Number", 3);
                    startActivity(intent_alert);
                }
            }
        });

        ANCS_layout_email.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // When CONNECT_NEW_TRACKER is true, this row calls showEmailDialog instead of
                // opening slot 4.
                if(Prefs.getBoolean("CONNECT_NEW_TRACKER", false)) {
                    showEmailDialog();
                }
                else {
                    Intent intent_alert = new Intent(mContext, Settings_Wristband_Alert.class);
                    intent_alert.putExtra("Setting_Alert_Number", 4);
                    startActivity(intent_alert);
                }
            }
        });

        // The lost-link row has no CONNECT_NEW_TRACKER check and always opens slot 5.
        ANCS_layout_lost.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent_alert = new Intent(mContext, Settings_Wristband_Alert.class);
                intent_alert.putExtra("Setting_Alert_Number", 5);
                startActivity(intent_alert);
            }
        });

    }

    /**
     * Each of the five blocks puts the stored hour and minute onto a Calendar for the current
     * moment and formats only the time. Defaults are 07:00, 13:00, 17:30, sleep 23:00 and wake
     * 07:00. The 00 literals are octal zero, which equals 0.
     */
    private void AlarmSetting() {
        int Value_1_Hour = Prefs.getInt("User_Band_Alarm_1_Hour", 7);
        int Value_1_minute = Prefs.getInt("User_Band_Alarm_1_Minute", 00);
        Calendar Clen_1 = Calendar.getInstance();
        // Calendar is lenient by default, so an out-of-range stored hour rolls over rather than
        // failing. Example: hour 25 shows as 01:00.
        Clen_1.set(Calendar.HOUR_OF_DAY, Value_1_Hour);
        Clen_1.set(Calendar.MINUTE, Value_1_minute);
        // A missing Setting_User_24_Hour key defaults to true, so the HH:mm pattern is used unless
        // 12-hour mode was saved.
        if(Prefs.getBoolean("Setting_User_24_Hour", true)){
            SimpleDateFormat sdf_1 = new SimpleDateFormat("HH:mm");
            Alarm_1_value.setText(sdf_1.format(Clen_1.getTime()));
        }else{
            // With "hh", hour 0 shows as 12, so a stored 0:00 is displayed as "12:00" with the AM
            // marker. The marker text follows the default locale.
            SimpleDateFormat sdf_1 = new SimpleDateFormat("hh:mm aa");
            Alarm_1_value.setText(sdf_1.format(Clen_1.getTime()));
        }

        int Value_2_Hour = Prefs.getInt("User_Band_Alarm_2_Hour", 13);
        int Value_2_minute = Prefs.getInt("User_Band_Alarm_2_Minute", 00);
        Calendar Clen_2 = Calendar.getInstance();
        Clen_2.set(Calendar.HOUR_OF_DAY, Value_2_Hour);
        Clen_2.set(Calendar.MINUTE, Value_2_minute);
        if(Prefs.getBoolean("Setting_User_24_Hour", true)){
            SimpleDateFormat sdf_2 = new SimpleDateFormat("HH:mm");
            Alarm_2_value.setText(sdf_2.format(Clen_2.getTime()));
        }else{
            SimpleDateFormat sdf_2 = new SimpleDateFormat("hh:mm aa");
            Alarm_2_value.setText(sdf_2.format(Clen_2.getTime()));
        }

        // The third alarm is the only slot with a nonzero default minute. Example: 17 and 30 give
        // "17:30", or "05:30" plus the PM marker in 12-hour mode.
        int Value_3_Hour = Prefs.getInt("User_Band_Alarm_3_Hour", 17);
        int Value_3_minute = Prefs.getInt("User_Band_Alarm_3_Minute", 30);
        Calendar Clen_3 = Calendar.getInstance();
        Clen_3.set(Calendar.HOUR_OF_DAY, Value_3_Hour);
        Clen_3.set(Calendar.MINUTE, Value_3_minute);
        if(Prefs.getBoolean("Setting_User_24_Hour", true)){
            SimpleDateFormat sdf_3 = new SimpleDateFormat("HH:mm");
            Alarm_3_value.setText(sdf_3.format(Clen_3.getTime()));
        }else{
            SimpleDateFormat sdf_3 = new SimpleDateFormat("hh:mm aa");
            Alarm_3_value.setText(sdf_3.format(Clen_3.getTime()));
        }

        // The sleep-start label reads the User_Band_Sleep_* keys, not alarm keys.
        int Value_Sleep_Start_Hour = Prefs.getInt("User_Band_Sleep_Hour", 23);
        int Value_Sleep_Start_Minute = Prefs.getInt("User_Band_Sleep_Minute", 00);
        Calendar Clen_4 = Calendar.getInstance();
        Clen_4.set(Calendar.HOUR_OF_DAY, Value_Sleep_Start_Hour);
        Clen_4.set(Calendar.MINUTE, Value_Sleep_Start_Minute);
        if(Prefs.getBoolean("Setting_User_24_Hour", true)){
            SimpleDateFormat sdf_4 = new SimpleDateFormat("HH:mm");
            Sleep_Start.setText(sdf_4.format(Clen_4.getTime()));
        }else{
            SimpleDateFormat sdf_4 = new SimpleDateFormat("hh:mm aa");
            Sleep_Start.setText(sdf_4.format(Clen_4.getTime()));
        }

        // The sleep-end label reads the User_Band_Wake_* keys. It shares the 07:00 default with
        // the first alarm but is stored separately.
        int Value_Sleep_End_Hour = Prefs.getInt("User_Band_Wake_Hour", 7);
        int Value_Sleep_End_Minute = Prefs.getInt("User_Band_Wake_Minute", 00);
        Calendar Clen_5 = Calendar.getInstance();
        Clen_5.set(Calendar.HOUR_OF_DAY, Value_Sleep_End_Hour);
        Clen_5.set(Calendar.MINUTE, Value_Sleep_End_Minute);
        if(Prefs.getBoolean("Setting_User_24_Hour", true)){
            SimpleDateFormat sdf_5 = new SimpleDateFormat("HH:mm");
            Sleep_End.setText(sdf_5.format(Clen_5.getTime()));
        }else{
            SimpleDateFormat sdf_5 = new SimpleDateFormat("hh:mm aa");
            Sleep_End.setText(sdf_5.format(Clen_5.getTime()));
        }

    }

}
